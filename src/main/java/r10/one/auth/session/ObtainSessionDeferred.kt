/*
 * Runs a suspend block that yields a Session under a 30000 ms (30 second) limit and reports an
 * overrun as a TimeoutError with code IDTO0007.
 */
package r10.one.auth.session

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withTimeout

import r10.one.auth.ErrorCode
import r10.one.auth.Session
import r10.one.auth.TimeoutError

@Throws(TimeoutError::class)
private suspend fun obtainSessionDeferred(
  container: SessionContainer,
  block: suspend () -> Session,
): Session =
  try {
    withTimeout(30000) {
      block()
    }
  } catch (e: CancellationException) {
    // Any CancellationException is rethrown as this error, not only the one from the timeout, and
    // the original is kept as the cause.
    throw TimeoutError(
      code = ErrorCode.IDTO0007,
      message = "The set timeout for this function has run out",
      cause = e,
    )
  }
