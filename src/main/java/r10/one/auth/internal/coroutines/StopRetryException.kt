package r10.one.auth.internal.coroutines

/**
 * Use this exception to wrap another exception,
 * and stop the retry behavior.
 *
 * Exceptions named XYError are also eligible to the same behavior.
 */
public class StopRetryException(val wrapped: Throwable) : RuntimeException(wrapped)
