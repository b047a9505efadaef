/*
 * Runs a session request with a 30-second limit. The Deferred is kept as the in-flight request,
 * and a successful result becomes the current session.
 */
package r10.one.auth.session

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout
import r10.one.auth.ErrorCode
import r10.one.auth.Session
import r10.one.auth.TimeoutError
import java.util.concurrent.CancellationException

private suspend inline fun SessionContainer.obtainSession(
    noinline block: suspend () -> Session
): Session = coroutineScope {
    val deferred = async {
        try {
            withTimeout(30000L) {
                block()
            }
        } catch (timeout: CancellationException) {
            throw TimeoutError(ErrorCode.IDTO0007, "The set timeout for this function has run out", timeout)
        }
    }
    inFlightSessionRequest = deferred
    // Only success reaches also; if await throws, neither field is updated here.
    deferred.await().also {
        inFlightSessionRequest = null
        currentSession = it
    }
}
