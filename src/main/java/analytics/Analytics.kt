package analytics

import android.content.Context
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.analytics.RealAnalyticsManager
import com.valvilio.tech.mobile.analytics.SdkNotInitializedException

/**
 * Only createInstance builds instances, always as EventTrackerImpl.
 */
abstract class Analytics
internal constructor() {

    companion object {

        /**
         * Singleton SDK instance
         */
        var instance: Analytics? = null

        /**
         * Returns the error callback, if one is set
         */
        fun getErrorHandler(): ((Exception) -> Unit)? {
            return RealAnalyticsManager.errorCallback
        }

        /**
         * Initialize shared instance
         *
         * @param context activities context
         */
        fun initialize(context: Context, debugMode: Boolean) {
            // Each call replaces the shared instance with a new one.
            instance = createInstance(context, debugMode)
        }

        /**
         * Returns shared instance or null if it does not exist
         *
         * @return Analytics?
         */
        @JvmStatic
        fun getInstanceOrReport(): Analytics? {
            if (instance == null) {
                RealAnalyticsManager.errorCallback?.invoke(SdkNotInitializedException("Analytics SDK was not initialized."))
            }

            return instance
        }

        private fun createInstance(context: Context, debugMode: Boolean) =
            RealAnalyticsManager(context, debugMode).also { AnalyticsManager.instance = it }
    }

    /**
     * Pause/ Resume tracking analytics
     *
     * @param paused boolean
     */
    abstract fun setPaused(paused: Boolean)

    /**
     * Enable/ Disable sending analytics events
     *
     * @param enabled boolean
     */
    abstract fun setEventsEnabled(enabled: Boolean)

    /**
     * Enable/ Disable opt-out
     *
     * @param optedOut boolean
     */
    abstract fun setOptedOut(optedOut: Boolean)

    /**
     * Enable/ Disable debug mode
     *
     * @param debug true for debug mode
     */
    abstract fun setDebugMode(debug: Boolean)

    /**
     * Enable/ Disable dry run mode
     *
     * @param dryRun boolean
     */
    abstract fun setDryRun(dryRun: Boolean)

    /**
     * Set optional callbacks for errors and debug traces
     *
     * @param errorListener  callback called when issues tracking arise
     * @param debugListener callback for debug traces
     */
    abstract fun setCallbacks(errorListener: ((Exception) -> Unit)?, debugListener: ((String) -> Unit)?)

    /**
     * Track event
     *
     * @param event analytics event
     */
    abstract fun track(event: Event)

    /**
     * Track end session
     */
    abstract fun endSession()

    /**
     * Flush events queue
     */
    abstract fun flush()

}
