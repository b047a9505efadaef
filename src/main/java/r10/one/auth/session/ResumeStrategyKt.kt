@file:JvmName("ResumeStrategyKt")

package r10.one.auth.session

import android.app.PendingIntent
import android.content.Intent
import androidx.fragment.app.FragmentActivity

internal fun createResumeIntent(
    callingActivity: FragmentActivity,
    activityClass: Class<out FragmentActivity>
): PendingIntent {
    val intent = Intent(callingActivity, activityClass)
    // Readers use the authEvent and sessionUpdated properties below, so these keys must stay in
    // step with them.
    intent.putExtra("r10.one.auth.event", "login_completed")
    intent.putExtra("r10.one.auth.session_updated", true)
    // Request code 0 and no update flag mean an earlier matching PendingIntent may be returned
    // with its earlier extras.
    return PendingIntent.getActivity(
        callingActivity,
        0,
        intent,
        PendingIntent.FLAG_MUTABLE,
    )
}

/** Gets the auth event with which the intent was (re)created after the session. */
inline val Intent.authEvent get() = getStringExtra("r10.one.auth.event")

/** Checks if the session-updated extra has been set to determine if the auth state has changed. */
inline val Intent.sessionUpdated get() = getBooleanExtra("r10.one.auth.session_updated", false)
