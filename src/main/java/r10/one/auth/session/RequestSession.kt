/*
 * Starts a session request as a child coroutine of the caller's scope and publishes its Deferred
 * on the container while it runs. After it completes, it clears that field and stores the result
 * as the current session. The request itself is limited to 30 seconds.
 */
package r10.one.auth.session

import kotlinx.coroutines.TimeoutCancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

import r10.one.auth.ErrorCode
import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.TimeoutError

internal suspend fun CoroutineScope.requestSession(
  container: SessionContainer,
  request: SessionRequest
): Session {
  val deferredSession = async { requestSessionWithTimeout(container, request) }

  // This is set before awaiting, so the pending Deferred stays visible on the container for the
  // whole request.
  container.inFlightSessionRequest = deferredSession

  return deferredSession
    .await()
    .also {
      // This block runs only on success. If the request throws, inFlightSessionRequest keeps the
      // Deferred and currentSession is left unchanged.
      container.inFlightSessionRequest = null
      container.currentSession = it
    }
}

@Throws(TimeoutError::class)
private suspend fun requestSessionWithTimeout(
  container: SessionContainer,
  request: SessionRequest
): Session =
  try {
    // Only TimeoutCancellationException becomes a TimeoutError here. A cancellation coming from
    // outside this call propagates unchanged.
    withTimeout(30000) { container.client.session(request) }
  } catch (e: TimeoutCancellationException) {
    throw TimeoutError(
      code = ErrorCode.IDTO0007,
      message = "The set timeout for this function has run out",
      cause = e,
    )
  }
