/*
 * Adds an app identifier to a WebView's user agent once. A blank argument falls back to
 * EventTrackerImpl.userAgent. Nothing is appended when the current user agent already contains the
 * identifier. Any exception is logged and passed to the event callback instead of being thrown.
 */
package analytics

import android.webkit.WebView

object UserAgentUpdater {

    fun WebView.appendUserAgent(userAgentString: String) {
        try {
            var xAppName = userAgentString.trim()
            if (xAppName.isEmpty()) {
                xAppName = EventTrackerImpl.userAgent
            }

            val userAgentSettings = this.settings.userAgentString
            // This check keeps repeated calls from appending the same identifier twice.
            if (userAgentSettings.contains(xAppName)) return

            val updatedUserAgent = "$userAgentSettings $xAppName"
            this.settings.userAgentString = updatedUserAgent
        } catch (e: Exception) {
            AnalyticsLogger().log(e, "An error occurred while updating app user-agent")
            EventTrackerImpl.getEventCallback()?.invoke(AnalyticsException("An error occurred while updating app user-agent", e))
       }
    }
}
