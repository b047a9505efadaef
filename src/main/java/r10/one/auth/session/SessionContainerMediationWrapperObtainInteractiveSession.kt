/*
 * Runs an interactive mediation to obtain a session. It first subscribes for a mediation response
 * tied to the calling activity, then launches the session request on the IO dispatcher with the
 * tracing context, and waits for the response. The resume strategy runs once the wait ends,
 * however it ended. A failed mediation is logged to the span and rethrown; a successful one hands
 * its pending session back to the wrapper to be actualized.
 */
package r10.one.auth.session

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import r10.one.auth.ErrorCode
import r10.one.auth.GuestLoginError
import r10.one.auth.Session
import r10.one.auth.UserCancelledError
import r10.one.auth.telemetry.logToSpan

@Suppress("TooGenericExceptionCaught")
internal class SessionContainerMediationWrapperObtainInteractiveSession(
    private val callingActivity: FragmentActivity,
    private val wrapper: SessionContainer.MediationWrapper,
    private val otelContext: CoroutineContext,
    private val span: Span,
    private val container: SessionContainer
) {

    suspend operator fun invoke(): Session {
        // 3.1) subscribe
        val mediationResponsePromise =
            MediationResponseService
                .listenForMediationResponse(callingActivity)

        // 3.2) request
        var requestError: Throwable? = null
        // The subscription has to exist before the request, since the request options are built
        // from its pending intent.
        wrapper.mediation.toOptions(mediationResponsePromise.pendingIntent).let { opts ->
            Dispatchers
                .IO
                .plus(otelContext)
                .let { context ->
                    CoroutineScope(context)
                        .launch {
                            // The request runs in its own scope, so this call returns only through
                            // the awaited response, never through the launched job.
                            try {
                                container
                                    .client
                                    .session(wrapper.request, callingActivity, opts)
                            } catch (e: Exception) {
                                // Storing the failure and then cancelling the awaited result wakes
                                // the waiting code, which rethrows this error instead of reporting
                                // a user cancellation.
                                requestError = e
                                mediationResponsePromise.result.cancel()
                            }
                        }
                }
        }

        return try {
            try {
                // 3.3.1) wait for the result
                mediationResponsePromise.result.await()
            } catch (cancel: CancellationException) { // 3.3.2) process canceled activity
                // A cancellation with a stored request error means the request itself failed;
                // without one, the user is taken to have quit.
                requestError?.let {
                    span.recordException(it)
                    span.setStatus(SpanStatus.ERROR)
                    throw it
                }
                throw UserCancelledError(
                        ErrorCode.IDUC0002,
                        "User quit in the middle of the browser authentication process",
                        cancel
                    ).logToSpan(span)
            }
        } finally {
            // Placed in finally so the activity is resumed on success, user cancellation and
            // request failure alike.
            wrapper.mediation.resumeStrategy.invoke(callingActivity)
        }.let { mediationResult ->
            // 3.4) process the result
            when (mediationResult) {
                is MediationFailed -> {
                    if (mediationResult.error is GuestLoginError) {
                        // Invalidate the current session
                        container.currentSession?.invalidate()
                    }
                    throw mediationResult.error.logToSpan(span)
                }
                is MediationSucceeded -> {
                    // 3.5) turn the pending session into a session
                    wrapper
                        .run { mediationResult.pendingSession.actualize() }
                        .also { span.setStatus(SpanStatus.OK) }
                }
            }
        }
    }
}
