/*
 * Records launch history in preferences when constructed and turns activity lifecycle callbacks
 * into analytics events. The init block reads the stored dates, launch count and version, derives
 * whether this is a first launch or an app update, writes updated values back, and keeps the
 * values it read in State. After start() registers the inner observer on the Application, started
 * and stopped counters decide app visibility. The first start while invisible emits launch events,
 * the last stop ends the session, and resumes following a start emit page-visit events when
 * enabled.
 */
package com.valvilio.tech.mobile.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.valvilio.tech.mobile.sdkutils.AppInfo
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil
import java.lang.ref.WeakReference
import java.util.Date

internal class ActivityLifecycleObserver(context: Context) {

    private val lifecycleObserver = LifecycleObserver()
    /**
     * Holds values read before init writes back, so lastLaunchDate and lastVersionLaunches
     * describe the previous launch, not this one.
     */
    internal var state: State
    private var isInitialLaunch: Boolean
    private var isAppUpdated: Boolean
    /**
     * True from the first activity start until every started activity has stopped.
     */
    internal var isAppVisible = false
        private set

    /**
     * A flag is used to decide if the `_rem_visit` event tracking should be enabled
     * for each activity.
     */
    private var shouldTrackPageViews = true
    internal var launchActivityName: String
    fun enablePageViewTracking(trackPageViews: Boolean) {
        shouldTrackPageViews = trackPageViews
    }


    init {
        val now = Date()
        val currentVersion = appVersion()
        launchActivityName = context.launchActivityName()
        // -1 is the missing-key default, and getDate turns it into the same Date instance as now.
        val initialLaunchDate = PreferencesUtil.getLong(context, DOMAIN, Keys.INITIAL_LAUNCH_DATE,-1)!!.getDate(
            now
        )
        val lastUpdateDate = PreferencesUtil.getLong(context, DOMAIN, Keys.LAST_UPDATE_DATE,-1)!!.getDate(
            now
        )
        val lastLaunchDate =PreferencesUtil.getLong(context, DOMAIN, Keys.LAST_LAUNCH_DATE,-1)!!.getDate(
            now
        )
        val lastVersionLaunches =PreferencesUtil.getInt(context, DOMAIN, Keys.LAST_VERSION_LAUNCHES, 0)
        var lastVersion =PreferencesUtil.getString(context, DOMAIN, Keys.LAST_VERSION, null)

        // On a run with no stored version, the current version is saved and used as lastVersion,
        // so isAppUpdated below stays false for a fresh install.
        if (lastVersion == null && currentVersion != null) {

            PreferencesUtil.putString(context, DOMAIN, Keys.LAST_VERSION, currentVersion)
            lastVersion = currentVersion
        }

        state = State(lastVersion, lastVersionLaunches, initialLaunchDate,lastLaunchDate, lastUpdateDate)
        // True when the key was missing, because getDate then returned the fallback, which is now
        // itself.
        isInitialLaunch = initialLaunchDate == now

        if (isInitialLaunch) {
            PreferencesUtil.putLong(context, DOMAIN, Keys.INITIAL_LAUNCH_DATE, now.time)
        }

        isAppUpdated = lastVersion != currentVersion

        if (isAppUpdated) {
            // With no current version, nothing is written and the launch counter is not
            // incremented.
            if (currentVersion != null) {
                PreferencesUtil.putString(
                    context,
                    DOMAIN, Keys.LAST_VERSION, currentVersion)

                PreferencesUtil.putLong(context, DOMAIN, Keys.LAST_UPDATE_DATE, now.time)
                PreferencesUtil.putInt(context, DOMAIN, Keys.LAST_VERSION_LAUNCHES, 1)
            }
        } else {
            // With the same version, the count grows, for example a stored 4 becomes 5; an update
            // instead resets it to 1.
            PreferencesUtil.putInt(
                context,
                DOMAIN, Keys.LAST_VERSION_LAUNCHES, lastVersionLaunches + 1)
        }


        PreferencesUtil.putLong(context, DOMAIN, Keys.LAST_LAUNCH_DATE, now.time)
        // Removes this instance's observer from the Application's callbacks, so callbacks are
        // received only after start() registers it.
        unregisterCallbacks(context)
    }

    fun start(context: Context) {
        // Requires the application context to be an Application, or the cast throws.
        val app: Application =
            context.applicationContext as Application

        app.registerActivityLifecycleCallbacks(lifecycleObserver)
    }

    private fun unregisterCallbacks(context: Context) {

        val app: Application = context.applicationContext as Application
        app.unregisterActivityLifecycleCallbacks(lifecycleObserver)
    }

    private fun appVersion(): String? {
        return AppInfo.getInstance().version
    }

    private fun Context.launchActivityName(): String {
        val packageName = packageName ?: return ""
        // Returns an empty name when the package has no launch intent.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return ""
        return Util.readIntentTargetClassName(intent)
    }

    private fun Long.getDate(fallback: Date): Date =
        if (this != -1L) Date(this) else fallback

    internal inner class LifecycleObserver : Application.ActivityLifecycleCallbacks {

        /**
         * Set by each start and cleared by each resume, so a visit event fires only for a resume
         * that follows a start, not for a resume after a pause.
         */
        private var shouldCheckTracking: Boolean = false
        /**
         * created and destroyed are compared in onActivityDestroyed to clear the session cookie
         * once every created activity is destroyed.
         */
        private var created: Int = 0
        private var started: Int = 0
        private var stopped: Int = 0
        private var destroyed: Int = 0

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}

        override fun onActivityResumed(activity: Activity) {
            state.nextPage(activity)

            if (shouldTrackPageViews && shouldCheckTracking) {
                val referralData = activity.intent.data?.let { ReferralUtil.parseReferralDetails(it) }
                // The referral model is attached only when the intent data parses into valid
                // details; otherwise the event has no properties.
                if (referralData != null && referralData.isValid()) {
                    Event("_rem_visit", mapOf("ref_model" to referralData))
                        .track()
                } else {
                    Event("_rem_visit", null)
                        .track()
                }
            }
            shouldCheckTracking = false
        }

        override fun onActivityStarted(activity: Activity) {
            started += 1
            state.nextPage(activity)
            if (!isAppVisible) {
                // Both one-time flags are cleared after their events, so install-related events
                // fire at most once per instance, while _rem_launch fires on every switch to
                // visible.
                if (isInitialLaunch) {
                    // Launch for new installations.
                    Event("_rem_init_launch", null).track()
                    Event("_rem_install", null).track()
                    isInitialLaunch =
                        false
                }

                if (isAppUpdated) {
                    Event("_rem_update", null).track()
                    Event("_rem_install", null).track()
                    isAppUpdated = false
                }
                Event("_rem_launch", null).track()
                isAppVisible = true
            }
            shouldCheckTracking = true
        }

        override fun onActivityStopped(activity: Activity) {
            stopped += 1
            // For example, started 2 and stopped 1 keeps the app visible, and a second stop gives
            // 2 > 2, which is false, so the session ends.
            isAppVisible = started > stopped
            if (!isAppVisible) {
               Event("_rem_end_session", null).track()

                AnalyticsManager.instance()?.onSessionEnd()
            }
            if (state.currentPage?.equals(activity) == true) state.nextPage(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            created += 1
        }

        override fun onActivityDestroyed(activity: Activity) {
            destroyed += 1
            if (created <= destroyed) AnalyticsManager.instance()?.clearSessionUidCookie()
        }
    }


    /**
     * Mutable state that describes some basic app state changes that require persistence.
     */
    class State constructor(
        var lastVersion: String?,
        val lastVersionLaunches: Int,
        val initialLaunchDate: Date,
        val lastLaunchDate: Date,
        val lastUpdateDate: Date) {
        internal var currentPage: WeakReference<Activity>? = null

        /**
         * A WeakReference keeps the state from holding the activity alive.
         */
        internal fun nextPage(nextPage: Activity) {
            currentPage = WeakReference(nextPage)
        }

        fun currentPage(): WeakReference<Activity>? = currentPage
    }

    /**
     * Preference keys, all stored under DOMAIN.
     */
    internal object Keys {
        const val LAST_VERSION = "lastVersion"
        const val LAST_VERSION_LAUNCHES = "lastVersionLaunches"
        const val INITIAL_LAUNCH_DATE = "initialLaunchDate"
        const val LAST_LAUNCH_DATE = "lastLaunchDate"
        const val LAST_UPDATE_DATE = "lastUpdateDate"
    }

    companion object {
        private const val DOMAIN = "com.valvilio.esd.sdk.analytics.launchInformation"
    }

}
