/*
 * Logs a session out under a tracing span. It rejects an already invalidated session, then revokes
 * the token inside a nested network span, and after that invalidates the session locally and marks
 * the outer span OK.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.withContext
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceException

internal suspend fun SessionImpl.logoutWithSpan(span: Span) = span.makeCurrent().use {
    if (invalidated) {
        throw InvalidSessionError(
            code = ErrorCode.IDIS0007,
            error = "Cannot log out: session is already invalidated"
        ).logToSpan(span)
    }
    val nestedSpan = telemetryTracer.createSpan(
        spanNames = SpanNames.NETWORK_REVOKE_TOKEN,
        apiLevel = SdkLevel.LOW_LEVEL,
        clientId = clientId,
        easyId = idToken.subject
    )

    try {
        // Copies the current context, with the outer span active, into the coroutine so the nested
        // span keeps its parent.
        withContext(Context.current().asContextElement()) {
            revokeTokenScoped(this, nestedSpan)
        }
    } catch (e: Exception) {
        throw e.traceException(nestedSpan)
    } finally {
        nestedSpan.end()
    }

    // Reached only after revocation succeeds, so a failed request leaves the session valid.
    invalidate()

    span.setStatus(StatusCode.OK)
}
