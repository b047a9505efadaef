/*
 * A network error for timeouts, constructible only inside this module.
 */
package r10.one.auth

public class TimeoutError internal constructor(
    code: ErrorCode,
    message: String,
    cause: Throwable? = null,
) : NetworkError(code = code, message = message, cause = cause)
