/*
 * Prepares the logout revoke-token request by setting a User-Agent of a slash followed by the
 * client id. It also injects trace headers for the revoke span, adding sensitive data only when
 * the tracer allows it.
 */
package r10.one.auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.opentelemetry.api.trace.Span
import r10.one.auth.telemetry.traceRequest

internal class SessionLogoutSubmitForm(
    private val impl: SessionImpl,
    private val spanNetworkRevokeToken: Span
): (HttpRequestBuilder) -> Unit {
    override fun invoke(submitForm: HttpRequestBuilder) {
        submitForm.header(HttpHeaders.UserAgent, "/${impl.clientId}")
        submitForm.traceRequest(
            impl.telemetryTracer.textMapPropagator(),
            spanNetworkRevokeToken,
            impl.telemetryTracer.isAllowSensitiveData
        )
    }

}
