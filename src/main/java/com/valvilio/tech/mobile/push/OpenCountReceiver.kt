package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * Broadcast receiver to handle all click actions.
 */
@SuppressFBWarnings(
    value = ["SIC_INNER_SHOULD_BE_STATIC_ANON", "ANDROID_BROADCAST"]
)
internal class OpenCountReceiver : BroadcastReceiver() {
    /**
     * Handles the notification action of the intent.
     * On launch actions below Android 12, opens the app's launch activity and cancels the notification.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if (action != null) {
            // The notification id extra key is prefixed with the action string, so each action
            // carries its own id.
            val notificationId = intent.getStringExtra(action + "notification_id")
            RichPushComponentUtil.handleNotificationAction(context, intent, notificationId)

            // For custom launch action; app can choose to show launch app with this action.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && action.contains("launch_app")) {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                context.startActivity(Intent(launchIntent))
                // Closes the notification shade so the launched app is visible.
                context.sendBroadcast(Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
                notificationId?.let {
                    RichPushComponentUtil.cancelNotification(context, RichPushComponentUtil.parseNotificationId(it))
                }
            }
        }
    }
}
