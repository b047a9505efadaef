package r10.one.auth

import io.opentelemetry.api.trace.Span
import android.app.PendingIntent
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import ob.e_2
import ob.j_2
import io.ktor.client.statement.HttpStatement
import r10.one.auth.internal.openid.authorization.AuthorizationRequest
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.injectOtelContext
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.ktor.http.HttpHeaders
import tb.u_2
import tb.x_2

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
    otelContext: Rb.c_2,
) {
    // Keep the span current while the request is running
    span.c().use {
        val requestBuilder = ob.c_2()
        e_2.b(requestBuilder, authRequest.toString())
        // Append client id to the client header: "/<client-id>"
        j_2.c(requestBuilder, p_2.a.q(), "/$clientId")
        // inject auth request span
        requestBuilder.traceRequest(
            telemetryTracer.textMapPropagator(),
            span,
            telemetryTracer.isAllowSensitiveData()
        )
        requestBuilder.n(u_2.b.a())
        // The request is executed inside the span scope so the traced call and response are
        // attributed to this span.
        val httpResponse = g_2(requestBuilder, httpClient).c()

        val authRequestHttpResponse = httpResponse.traceResponse(span, telemetryTracer.isAllowSensitiveData())
        // A 302 is treated as success even though it is not in the range checked by x_2.b; only
        // non-302 failures reach throwIfError.
        if (!x_2.b(authRequestHttpResponse.f()) && authRequestHttpResponse.f().e0() != 302) {
            authRequestHttpResponse.throwIfError()
        } else {
            // Location header should contain redirect url.
            val redirectUrl =
                authRequestHttpResponse.a()[p_2.a.n()] ?: throw InvalidServerResponseError(
                    errorCode = ErrorCode.IDSR0002,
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
