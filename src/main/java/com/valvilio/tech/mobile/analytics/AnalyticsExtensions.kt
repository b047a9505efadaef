package com.valvilio.tech.mobile.analytics

import android.webkit.WebView

object AnalyticsExtensions {

    /**
     * Appends a customizable user agent string to the webview's user-agent string.
     * If the given user agent string already exists, then the new string will not be appended.
     */
    @JvmOverloads
    fun WebView.setAppUserAgentString(
        userAgentString: String = ""
    ) {
        try {
            // Returns without changes when web view user-agent support is disabled.
            if (!RealAnalyticsManager.isWebViewUaEnabled) return

            // A blank argument falls back to the app's default user-agent string.
            val newUserAgent = userAgentString.trim().ifEmpty {
                RealAnalyticsManager.getAppUserAgentString()
            }

            // The substring check keeps repeated calls from appending the same value again.
            if (!settings.userAgentString.contains(newUserAgent)) {
                settings.userAgentString = "${settings.userAgentString} $newUserAgent"
            }
        } catch (error: Exception) {
            val analyticsErrorMessage = "An error occurred while updating app user-agent"
            // Failures are logged and reported to the error callback instead of being thrown to
            // the caller.
            AnalyticsLogger().debug(error, analyticsErrorMessage)
            AnalyticsManager.getErrorCallback()?.invoke(AnalyticsException(analyticsErrorMessage, error)
            )
        }
    }
}
