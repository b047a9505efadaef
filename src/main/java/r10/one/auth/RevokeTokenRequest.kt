/*
 * Posts the session's logout parameters to the revocation endpoint, records the response on the
 * span, and throws on an error response.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.HttpResponse
import io.ktor.http.parameters
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.traceResponse

internal suspend fun SessionImpl.revokeTokenRequest(span: Span): HttpResponse {
    val networkResponse = httpClient.submitForm(
        url = serviceConfiguration.revocationEndpoint,
        formParameters = parameters(SessionLogoutParameters(this)),
        block = SessionLogoutSubmitForm(this, span)
    )
    // The response is traced before the error check, so failed responses are recorded too.
    return networkResponse
        .traceResponse(span, telemetryTracer.isAllowSensitiveData)
        .throwIfError()
}
