/*
 * Obtains a Session through interactive mediation, inside a high-level telemetry span that stays
 * current throughout. The outer function creates the span, carries the thread's telemetry context
 * into the coroutine, and always ends the span. The inner one rejects NEVER mode, then awaits
 * requestInteractiveSession on Dispatchers.IO under a job tied to the calling activity's
 * lifecycle.
 */
package r10.one.auth.session

import androidx.lifecycle.lifecycleScope
import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import r10.one.auth.ErrorCode
import r10.one.auth.MediationRequiredError
import r10.one.auth.Session
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceException
import kotlin.coroutines.CoroutineContext

internal suspend fun SessionContainer.obtainInteractiveSession(
    mediationWrapper: SessionContainer.MediationWrapper
): Session {
    val highLevelSpan = telemetryTracer.createSpan(
        spanNames = SpanNames.OBTAIN_SESSION_HIGH_LEVEL,
        apiLevel = SdkLevel.HIGH_LEVEL,
        clientId = clientId
    )
    return try {
        // copy the thread's telemetry context into the coroutine context
        val context: CoroutineContext = Context.current().let(Context::asContextElement)
        withContext(context) {
            obtainInteractiveSessionInSpan(highLevelSpan, mediationWrapper, context)
        }
    } catch (e: Exception) {
        // Any failure, cancellation included, is passed through traceException with the span, and
        // its result is what gets rethrown.
        throw e.traceException(highLevelSpan)
    } finally {
        // Ending the span in finally closes it on success, failure and cancellation alike.
        highLevelSpan.end()
    }
}

private suspend fun SessionContainer.obtainInteractiveSessionInSpan(
    highLevelSpan: Span,
    mediationWrapper: SessionContainer.MediationWrapper,
    context: CoroutineContext,
): Session = withContext(highLevelSpan.asContextElement()) {
    // Keep the high level span current while mediating
    highLevelSpan.setAttribute("mediation", mediationWrapper.mediation.mode.toString())
    if (mediationWrapper.mediation.mode == MediationMode.NEVER) {
        throw MediationRequiredError(ErrorCode.IDMR0007, "Requesting mediation when mediation.mode == NEVER").logToSpan(highLevelSpan)
    }
    // Any mode other than NEVER needs a calling activity
    val activity = mediationWrapper.mediation.callingActivity
        ?: throw IllegalStateException("mediation.callingActivity should be specified if mediation.mode != NEVER")

    // Launch in the activity's lifecycle scope, or in a standalone supervisor scope if there is none
    val launchScope = mediationWrapper.mediation.callingActivity?.lifecycleScope
        ?: CoroutineScope(SupervisorJob() + Dispatchers.IO + context)

    // The parent is the scope's Job, so lifecycle cancellation stops the request. Being a
    // supervisor keeps a failed request from cancelling that scope.
    val requestJob = SupervisorJob(launchScope.coroutineContext[Job])
    val deferred = launchScope.async(context = requestJob + Dispatchers.IO + context) {
        requestInteractiveSession(activity, mediationWrapper, context, highLevelSpan, this@obtainInteractiveSessionInSpan)
    }
    try {
        deferred.await()
    } catch (e: CancellationException) {
        // The request runs outside the caller's scope, so a cancelled caller has to cancel it
        // explicitly.
        deferred.cancel()
        throw e
    } finally {
        // Completing lets requestJob finish once its child does, so it does not stay an active
        // child of the lifecycle Job.
        requestJob.complete()
    }
}
