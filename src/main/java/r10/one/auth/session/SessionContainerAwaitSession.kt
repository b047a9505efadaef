/*
 * Refreshes or re-logs the last session within a 30 second limit in the scope passed in. While it
 * runs, the Deferred is published as inFlightSessionRequest so concurrent obtainSession calls
 * await it. On success the Deferred is cleared and the result replaces currentSession.
 */
package r10.one.auth.session

import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import r10.one.auth.ErrorCode
import r10.one.auth.Session
import r10.one.auth.TimeoutError

internal suspend fun SessionContainer.awaitSession(
    scope: CoroutineScope,
    lastSession: Session,
    span: Span,
): Session = scope
    .async {
        try {
            withTimeout(30_000L) { timeoutSession(lastSession = lastSession, parentSpan = span) }
        } catch (e: TimeoutCancellationException) {
            // Only the one withTimeout raises is rethrown as a TimeoutError carrying IDTO0007;
            // other cancellations propagate.
            throw TimeoutError(
                ErrorCode.IDTO0007,
                "The set timeout for this function has run out",
                e,
            )
        }
    }
    .also {
        inFlightSessionRequest = it
    }.await()
    .also {
        inFlightSessionRequest = null
        currentSession = it
    }
