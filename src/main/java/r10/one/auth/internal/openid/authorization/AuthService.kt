package r10.one.auth.internal.openid.authorization

import android.app.PendingIntent
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import io.opentelemetry.context.Context
import r10.one.auth.internal.browser.BrowserDescriptor
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.injectOtelContext

/**
 * Starts an authorization request in the browser: [AuthorizationManagementActivity] opens the
 * page and reports the redirect (or the cancel) through the given PendingIntents.
 */
internal class AuthService(private val browserDescriptor: BrowserDescriptor? = null) {

    fun performAuthorizationRequest(
        customTabsIntent: CustomTabsIntent,
        request: AuthorizationRequest,
        activity: FragmentActivity,
        completedIntent: PendingIntent,
        canceledIntent: PendingIntent,
        telemetryTracer: TelemetryTracer,
        otelContext: Context,
    ) {
        val browserIntent = customTabsIntent.intent.setData(request.toUri())
        // Only when the descriptor says not to use a custom tab is the intent pinned to that
        // browser package. With no descriptor, the custom tab intent picks the browser.
        if (browserDescriptor?.useCustomTab == false) browserIntent.setPackage(browserDescriptor.packageName)
        // The OTel context rides in the start intent so the management activity can continue the
        // trace.
        val intent = AuthorizationManagementActivity.createStartIntent(
            activity, request, browserIntent, completedIntent, canceledIntent
        ).apply { injectOtelContext(telemetryTracer, otelContext) }
        // The browser is not opened here. The management activity opens it on its first resume.
        activity.startActivity(intent)
    }
}
