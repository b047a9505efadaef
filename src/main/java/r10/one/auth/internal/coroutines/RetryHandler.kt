/*
 * Runs an operation up to three times, reporting each attempt to an optional debug listener and to
 * the log, and wraps the outcome in a RetryResult. StopRetryException, NetworkError,
 * GuestLoginError and UserCancelledError end the loop at once. Any other Exception is retried
 * after a 500 ms pause until the third attempt fails. Extension helpers then unwrap or inspect the
 * result.
 */
package r10.one.auth.internal.coroutines

import kotlinx.coroutines.delay
import r10.one.auth.GuestLoginError
import r10.one.auth.NetworkError
import r10.one.auth.UserCancelledError
import r10.one.auth.internal.Log
import r10.one.auth.providers.DebugFeedbackMethod

/**
 * Shared mutable top-level value; while it is null, attempts are only written through Log.
 */
var listener: DebugFeedbackMethod? = null

private const val MAX_ATTEMPTS = 3
private const val DELAY_MS = 500L

internal suspend inline fun <T> withRetry(
  operationName: String,
  onError: (Int, Throwable) -> Unit = { _, _ -> },
  operation: () -> T,
): RetryResult<T> {
  var currentAttempt = 1
  while (true) {
    val startMessage = if (currentAttempt == 1)
      "* [$operationName] Logic try $currentAttempt"
    else
      "* [$operationName] Logic try $currentAttempt after $DELAY_MS ms"

    listener?.logReceived(startMessage)
    Log.d("r10.one.auth.retry") { startMessage }

    try {
      return operation().asSuccessResult()
    } catch (e: StopRetryException) {
      onError.invoke(currentAttempt, e)
      // The Failure carries the wrapped cause, not the StopRetryException itself.
      return e.wrapped.asFailureResult()
    } catch (e: NetworkError) {
      onError.invoke(currentAttempt, e)
      return e.asFailureResult()
    } catch (e: GuestLoginError) {
      onError.invoke(currentAttempt, e)
      return e.asFailureResult()
    } catch (e: UserCancelledError) {
      onError.invoke(currentAttempt, e)
      return e.asFailureResult()
    } catch (e: Exception) {
      onError.invoke(currentAttempt, e)
      // If attempts 1 and 2 fail, each falls through to the delay and the increment; when attempt
      // 3 fails, that last exception is returned. A Throwable that is not an Exception is not
      // caught here.
      if (currentAttempt >= MAX_ATTEMPTS) return e.asFailureResult()
    }

    // Wait before retrying after an unexpected error
    delay(DELAY_MS)
    currentAttempt++
  }
}

internal fun Throwable.asFailureResult() = RetryResult.Failure(this)

internal fun <T> T.asSuccessResult() = RetryResult.Success(this)

public inline fun <T> RetryResult<T>.getOrThrow(): T {
  return when (this) {
    is RetryResult.Success -> value
    is RetryResult.Failure -> throw error
  }
}

public inline fun <T> RetryResult<T>.onSuccess(block: (T) -> Unit): RetryResult<T> {
  if (this is RetryResult.Success) block(value)

  return this
}

public inline fun <T> RetryResult<T>.onFailure(block: (Throwable) -> Unit): RetryResult<T> {
  if (this is RetryResult.Failure) block(error)

  return this
}

public inline fun <T> RetryResult<T>.getOrNull(): T? {
  return when (this) {
    is RetryResult.Success -> value
    is RetryResult.Failure -> null
  }
}
