/*
 * A result that holds either a value on success or a Throwable on failure.
 */
package r10.one.auth.internal.coroutines

public sealed class RetryResult<out T> {
  public data class Success<out T>(val value: T) : RetryResult<T>()

  public data class Failure(val error: Throwable) : RetryResult<Nothing>()
}
