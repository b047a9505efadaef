/*
 * Starts the browser-based OpenID Connect flow for a session request. It picks the best available
 * browser and wraps it in an auth service and a custom tab manager bound to the activity, then
 * launches the flow.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import androidx.fragment.app.FragmentActivity
import r10.one.auth.internal.browser.CustomTabManager
import r10.one.auth.internal.browser.BrowserDetector
import r10.one.auth.internal.openid.authorization.AuthService
import r10.one.auth.telemetry.logToSpan

internal suspend inline fun DefaultClient.defaultClientSession6(
    span: Span,
    activity: FragmentActivity,
    sessionRequest: SessionRequest,
    mediationOptions: MediationOptions
): Span {
  return span.makeCurrent().use {
    val customTabIntent =
        BrowserDetector(context.packageManager).getBest()
            ?: throw BrowserNotFoundError(
                    code = ErrorCode.IDBN0001,
                    message =
                        "Browser required to request a session is either not installed or disabled")
                .logToSpan(span)
    startOpenIDConnectFlow(
        activity = activity,
        authService = AuthService(customTabIntent),
        customTabManager = CustomTabManager(activity, customTabIntent),
        request = sessionRequest,
        options = mediationOptions)
    // setStatus returns the span, which becomes the result of the use block and of the function.
    span.setStatus(SpanStatus.OK)
  }
}
