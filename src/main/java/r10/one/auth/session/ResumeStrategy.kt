package r10.one.auth.session

import android.app.PendingIntent
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Decides how the app is brought back after a login completes; each variant sends at most one
 * intent when invoked.
 */
sealed class ResumeStrategy {
    @Throws(PendingIntent.CanceledException::class)
    internal abstract operator fun invoke(callingActivity: FragmentActivity)

    /** Resume with an intent created to launch the given activity. */
    data class ResumeActivity(val activityClass: Class<out FragmentActivity>) : ResumeStrategy() {
        @Throws(PendingIntent.CanceledException::class)
        override fun invoke(callingActivity: FragmentActivity) {
            // Throws CanceledException if the system has cancelled the pending intent.
            createResumeIntent(callingActivity, activityClass).send()
        }
    }

    /** Resume with an intent to launch the activity that is currently active. */
    object ResumeCallingActivity : ResumeStrategy() {
        @Throws(PendingIntent.CanceledException::class)
        override fun invoke(callingActivity: FragmentActivity) {
            createResumeIntent(callingActivity, callingActivity.javaClass).send()
        }
    }

    /** Resume with the given intent. */
    class ResumeWithIntent(val intent: Intent) : ResumeStrategy() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResumeWithIntent) return false

            // Intents match when action, data, type, identity, class and categories match; extras
            // are ignored, so two intents differing only in extras count as equal.
            return intent.filterEquals(other.intent)
        }

        override fun hashCode(): Int {
            // Must stay consistent with equals, which compares intents by filterEquals.
            return intent.filterHashCode()
        }

        @Throws(PendingIntent.CanceledException::class)
        override fun invoke(callingActivity: FragmentActivity) {
            // Request code 0 with no update flag means an existing PendingIntent matching this
            // intent is reused, so new extras on the intent may not reach the target.
            PendingIntent.getActivity(
                callingActivity,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            ).send()
        }
    }

    /** Resume with the given pending intent. */
    class ResumeWithPendingIntent(val pendingIntent: PendingIntent) : ResumeStrategy() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResumeWithPendingIntent) return false

            // Compared by reference, so two separate PendingIntent objects for the same target are
            // not equal.
            return pendingIntent === other.pendingIntent
        }

        override fun hashCode(): Int {
            return pendingIntent.hashCode()
        }

        @Throws(PendingIntent.CanceledException::class)
        override fun invoke(callingActivity: FragmentActivity) {
            pendingIntent.send()
        }
    }

    /** Only resume the session via code without creating any intent. */
    object OnlyResumeCode : ResumeStrategy() {
        /**
         * Does nothing, so no activity is launched and CanceledException is never thrown.
         */
        override fun invoke(callingActivity: FragmentActivity) {
        }
    }

    companion object {
        /** Resume with an intent created to launch activity [T]. */
        inline fun <reified T : FragmentActivity> resumeActivity() = ResumeActivity(T::class.java)

    }
}
