package r10.one.auth

import io.opentelemetry.api.trace.Span
import android.app.PendingIntent
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import io.opentelemetry.context.Context
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.client.statement.HttpStatement
import r10.one.auth.internal.openid.authorization.AuthorizationRequest
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.injectOtelContext
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.ktor.http.HttpHeaders

/**
 * Sends the authorization request, expects a redirect and hands the Location target to authHelper
 * instead of opening a browser here.
 */
internal suspend fun DefaultClient.startOpenIDConnectFlow(
    span: Span,
    authRequest: AuthorizationRequest,
    authHelper: AuthenticationHelper,
    sdkCompletionPendingIntent: PendingIntent,
    activity: FragmentActivity,
    otelContext: Context,
) {
    // Keep the span current while the request is running
    span.makeCurrent().use {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.url(authRequest.toString())
        // Append client id to the client header: "/<client-id>"
        requestBuilder.header(HttpHeaders.UserAgent, "/$clientId")
        // inject auth request span
        requestBuilder.traceRequest(
            telemetryTracer.textMapPropagator(),
            span,
            telemetryTracer.isAllowSensitiveData
        )
        requestBuilder.method = HttpMethod.Get
        // The request is executed inside the span scope so the traced call and response are
        // attributed to this span.
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()

        val authRequestHttpResponse = httpResponse.traceResponse(span, telemetryTracer.isAllowSensitiveData)
        // A 302 is treated as success even though it is not in the range checked by isSuccess(); only
        // non-302 failures reach throwIfError.
        if (!authRequestHttpResponse.status.isSuccess() && authRequestHttpResponse.status.value != 302) {
            authRequestHttpResponse.throwIfError()
        } else {
            // Location header should contain redirect url.
            val redirectUrl =
                authRequestHttpResponse.headers[HttpHeaders.Location] ?: throw InvalidServerResponseError(
                    code = ErrorCode.IDSR0002,
                    message = "Missing location header in server response",
                ).logToSpan(span)
            // The redirect Location becomes the callback intent, carrying the OpenTelemetry
            // context so the callback continues the same trace.
            val authorizationCallbackIntent = buildAuthorizationCallbackIntent(
                redirectUrl.toUri(),
                authRequest
            ).apply { injectOtelContext(telemetryTracer, otelContext) }
            // Submit the authorization callback intent
            authHelper.postAuthorizationCallbackIntent(
                sdkCompletionPendingIntent,
                activity,
                authorizationCallbackIntent
            )
        }
    }
}
