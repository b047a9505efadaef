/*
 * Tracks app launches and foreground sessions. At construction it reads launch history from
 * preferences and decides whether this is the first launch or a version change. It then writes
 * back the launch count, version and timestamps, and keeps a LaunchInfo snapshot of the values
 * that were read. Once registerLifecycleCallbacks is called, activity callbacks emit launch,
 * install, update, visit and end-of-session events. They also remember the current activity
 * through a weak reference.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.valvilio.tech.mobile.analytics.Event
import utils.AppVersion
import utils.PreferenceStore
import java.lang.ref.WeakReference
import java.util.Date

class SessionTracker(context: Context) {

    /**
     * As an inner class it changes the outer sessionStarted, initialLaunch and appUpdated flags.
     * The counters are per-instance and only increase.
     */
    inner class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        private var stoppedCount: Int = 0
        private var startedCount: Int = 0
        private var destroyedCount: Int = 0
        private var createdCount: Int = 0
        private var pendingVisit = false

        override fun onActivityPaused(activity: Activity) {}

        /**
         * The first start of a session emits _rem_launch. On the first install it is preceded by
         * _rem_init_launch and _rem_install, and after a version change by _rem_update and
         * _rem_install. Each of those flags is cleared after one use.
         */
        override fun onActivityStarted(activity: Activity) {
            ++startedCount
            launchInfo.setActivityRef(activity)
            if (!sessionStarted) {
                if (initialLaunch) {
                    Event("_rem_init_launch", null).track()
                    Event("_rem_install", null).track()
                    initialLaunch = false
                }
                if (appUpdated) {
                    Event("_rem_update", null).track()
                    Event("_rem_install", null).track()
                    appUpdated = false
                }
                Event("_rem_launch", null).track()
                sessionStarted = true
            }
            // Marks that the next resume should report a visit.
            pendingVisit = true
        }

        override fun onActivityDestroyed(activity: Activity) {
            ++destroyedCount
            // Flushes when every created activity has been destroyed, for example 2 created and 2
            // destroyed.
            if (createdCount <= destroyedCount) {
                // Check if all activities referenced in this SDK were destroyed
                Analytics.getInstanceOrReport()?.flush()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStopped(activity: Activity) {
            ++stoppedCount
            // Example: A starts (1,0), B starts (2,0), A stops (2,1), so the session continues. B
            // stops (2,2), so the session ends.
            sessionStarted = startedCount > stoppedCount
            if (!sessionStarted) {
                Event("_rem_end_session", null).track()
                Analytics.getInstanceOrReport()?.endSession()
            }
            if (launchInfo.getCurrentActivityRef()?.get() == activity) {
                launchInfo.setActivityRef(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ++createdCount
        }

        override fun onActivityResumed(activity: Activity) {
            launchInfo.setActivityRef(activity)
            // A visit is reported only on the first resume after a start. The parsed referral from
            // the intent data is attached only when it is valid.
            if (visitTrackingEnabled && pendingVisit) {
                val uri = activity.intent.data
                val refModel = uri?.let { ReferralParser.parse(it) }
                if (refModel?.isValid() == true) {
                    val params = mapOf("ref_model" to refModel)
                    Event("_rem_visit", params).track()
                } else {
                    Event("_rem_visit", null).track()
                }
            }
            pendingVisit = false
        }
    }

    /**
     * Holds the launch values as read from preferences before this launch updated them, plus a
     * weak reference to the current activity.
     */
    class LaunchInfo(
        val version: String?,
        val launchCount: Int,
        val initialLaunchDate: Date,
        val lastLaunchDate: Date,
        val lastUpdateDate: Date
    ) {

        /**
         * The weak reference lets a destroyed activity be garbage-collected.
         */
        var activityRef: WeakReference<Activity>? = null
            private set

        fun getCurrentActivityRef(): WeakReference<Activity>? = activityRef

        fun setActivityRef(activity: Activity) {
            this.activityRef = WeakReference(activity)
        }
    }

    var sessionStarted: Boolean = false
        private set

    private var initialLaunch: Boolean = false

    private var appUpdated: Boolean = false

    private val lifecycleCallbacks = LifecycleCallbacks()

    var visitTrackingEnabled = true

    var launchInfo: LaunchInfo
        private set

    var launchActivityName: String
        private set

    init {
        val defaultDate = Date()
        val currentVersion = getCurrentVersion()
        launchActivityName = findLaunchActivityName(context)

        // initial launch date
        val initialLaunchTimestamp = PreferenceStore.getLong(context, LAUNCH_INFO_PREF, PREF_INITIAL_LAUNCH_DATE_KEY, -1)
        // -1 marks a missing entry, and then the current time is used.
        val initialLaunchDate: Date = dateOrDefault(initialLaunchTimestamp, defaultDate)

        // last update date
        val lastUpdateTimestamp = PreferenceStore.getLong(context, LAUNCH_INFO_PREF, PREF_LAST_UPDATE_KEY, -1)
        val lastUpdateDate: Date = dateOrDefault(lastUpdateTimestamp, defaultDate)

        // last launch date
        val lastLaunchTimestamp = PreferenceStore.getLong(context, LAUNCH_INFO_PREF, PREF_LAST_LAUNCH_KEY, -1)
        val lastLaunchDate: Date = dateOrDefault(lastLaunchTimestamp, defaultDate)

        // version specific launch count
        val launchCount = PreferenceStore.getInt(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_LAUNCHES_KEY, 0)

        // version
        var lastVersion = PreferenceStore.getString(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_KEY, null)
        // On the first run with a known version, the version is stored here, so that run does not
        // count as an update.
        if (lastVersion == null && currentVersion != null) {
            PreferenceStore.putString(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_KEY, currentVersion)
            lastVersion = currentVersion
        }

        launchInfo = LaunchInfo(lastVersion, launchCount, initialLaunchDate, lastLaunchDate, lastUpdateDate)

        // initial launch flag
        initialLaunch = initialLaunchDate == defaultDate
        if (initialLaunch) {
            PreferenceStore.putLong(context, LAUNCH_INFO_PREF, PREF_INITIAL_LAUNCH_DATE_KEY, defaultDate.time)
        }

        // appUpdated flag
        appUpdated = lastVersion != currentVersion
        if (appUpdated) {
            // When the current version is unknown, the update flag is still set but nothing is
            // saved.
            if (currentVersion != null) {
                // save version & reset launch count
                PreferenceStore.putString(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_KEY, currentVersion)
                PreferenceStore.putLong(context, LAUNCH_INFO_PREF, PREF_LAST_UPDATE_KEY, defaultDate.time)
                PreferenceStore.putInt(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_LAUNCHES_KEY, 1)
            }
        } else {
            // increase launch count
            PreferenceStore.putInt(context, LAUNCH_INFO_PREF, PREF_LAST_VERSION_LAUNCHES_KEY, launchCount + 1)
        }

        // save last launch timestamp
        PreferenceStore.putLong(context, LAUNCH_INFO_PREF, PREF_LAST_LAUNCH_KEY, defaultDate.time)

        // Removes this instance's callbacks, so events start only after registerLifecycleCallbacks
        // is called.
        unregisterLifecycleCallbacks(context)
    }

    private fun getCurrentVersion(): String? = AppVersion.info().version()

    private fun dateOrDefault(timestamp: Long, default: Date): Date {
        return if (timestamp != -1L) Date(timestamp) else default
    }

    /**
     * Returns the class name of the package's launch activity, or an empty string when the package
     * has no launch intent.
     */
    private fun findLaunchActivityName(context: Context): String {
        context.packageName?.let {
            context.packageManager.getLaunchIntentForPackage(it)?.let { launchIntent ->
                return AppHelper.getComponentClassName(launchIntent)
            }
        }

        return ""
    }

    private fun unregisterLifecycleCallbacks(context: Context) {
        // Requires a context whose applicationContext is an Application; otherwise the cast
        // throws.
        val application = context.applicationContext as Application
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun registerLifecycleCallbacks(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    companion object {
        private const val LAUNCH_INFO_PREF = "com.valvilio.esd.sdk.analytics.launchInformation"
        private const val PREF_INITIAL_LAUNCH_DATE_KEY = "initialLaunchDate"
        private const val PREF_LAST_UPDATE_KEY = "lastUpdateDate"
        private const val PREF_LAST_LAUNCH_KEY = "lastLaunchDate"
        private const val PREF_LAST_VERSION_LAUNCHES_KEY = "lastVersionLaunches"
        private const val PREF_LAST_VERSION_KEY = "lastVersion"
    }
}
