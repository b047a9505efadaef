/*
 * Runs a Session-producing block under a 30 second limit and passes it the timed scope, so
 * coroutines it starts there are cancelled along with it.
 */
package r10.one.auth.session

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

import r10.one.auth.ErrorCode
import r10.one.auth.Session
import r10.one.auth.TimeoutError

@Throws(TimeoutError::class)
private suspend fun runTimeoutable(
  block: suspend (CoroutineScope) -> Session
): Session =
  try {
    withTimeout(30000) {
      block(this)
    }
  } catch (e: CancellationException) {
    // Every CancellationException is mapped to TimeoutError IDTO0007, including one not caused by
    // the timeout.
    throw TimeoutError(
      code = ErrorCode.IDTO0007,
      message = "The set timeout for this function has run out",
      cause = e,
    )
  }
