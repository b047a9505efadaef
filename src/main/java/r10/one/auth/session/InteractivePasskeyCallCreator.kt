package r10.one.auth.session

import io.opentelemetry.api.trace.Span
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import r10.one.auth.MediationRequiredError
import r10.one.auth.Session
import r10.one.auth.SessionRequest

/**
 * Makes the first session call of a container that holds no matching session: the stored
 * session is looked up, and when it needs mediation and the mode allows it, the user is asked
 * through the interactive flow.
 */
internal class InteractivePasskeyCallCreator(
    private val mediationWrapper: SessionContainer.MediationWrapper,
    private val sessionContainer: SessionContainer,
    private val request: SessionRequest,
) {
    suspend fun createFirstPasskeyCall(span: Span): Session = withContext(span.asContextElement()) {
        try {
            coroutineScope { requestSession(sessionContainer, request) }
        } catch (e: MediationRequiredError) {
            if (mediationWrapper.mediation.mode == MediationMode.NEVER) throw e
            span.addEvent("flowStoredSessionRequiresMediation")
            mediationWrapper.obtainInteractiveSession()
        }
    }
}
