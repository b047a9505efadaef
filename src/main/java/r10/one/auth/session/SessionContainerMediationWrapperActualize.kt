package r10.one.auth.session

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.withContext
import r10.one.auth.MediationRequiredError
import r10.one.auth.PendingSession
import r10.one.auth.Session
import r10.one.auth.UserPresenceRequiredError
import r10.one.auth.telemetry.logToSpan

/**
 * @param pendingSession The pending session obtained from the auth result.
 */
@Suppress("TooGenericExceptionCaught")
internal class SessionContainerMediationWrapperActualize(
    private val span: Span,
    private val container: SessionContainer,
    private val pendingSession: PendingSession,
    private val wrapper: SessionContainer.MediationWrapper
) {

    /**
     * Runs inside the span's scope so work done while actualizing is traced under it; the span is
     * marked OK only when a session is returned.
     */
    suspend operator fun invoke(): Session =
        withContext(span.asContextElement()) {
            // Set once user presence has been requested
            var manualUserPresenceTried = false
            // Loops only to retry after a user presence request; every other path returns or
            // throws.
            while (true) {
                try {
                    // 2) turn the pending session into a session and return it
                    val session = container.client.session(pendingSession)
                    // Stored before returning so the container holds the session that callers
                    // receive.
                    container.currentSession = session
                    span.setStatus(SpanStatus.OK)
                    return@withContext session
                } catch (error: MediationRequiredError) {
                    // 3) the current (logged in) mediation is not enough anymore, so a new one is obtained
                    if (!wrapper.retryMediation) {
                        throw error.logToSpan(span)
                    }
                    // Mediation is retried at most once, because the wrapper passed on has
                    // retrying turned off and its failure is thrown from line 37.
                    return@withContext wrapper
                        .doNotRetryMediationAgain()
                        .obtainInteractiveSession()
                } catch (error: UserPresenceRequiredError) {
                    // User presence is requested once per call; a second
                    // UserPresenceRequiredError, or none configured, is rethrown.
                    if (container.userPresenceMethod != null && !manualUserPresenceTried) {
                        span.addEvent("flowUserPresenceRequired")
                        wrapper.requestUserPresence()
                        // User presence required, flow restarted
                        manualUserPresenceTried = true
                    } else {
                        span.addEvent("flowUserPresenceAlreadyTried")
                        throw error.logToSpan(span)
                    }
                }
            }
            @Suppress("UNREACHABLE_CODE")
            error("The mediation loop only ends by returning or throwing")
        }
}
