/*
 * Watches every activity in the app, to handle launches from push notifications and to refresh
 * push registration. Once registerCallbacks has run, onActivityCreated checks each new activity's
 * intent action. An action that contains "launch_app" but not "MAIN" counts as a notification tap:
 * a notification ID is taken from the action or from an extra, passed to RichPushComponentUtil,
 * and the notification is then cancelled unless the action is a default one. Each resume asks the
 * PushManager instance, if there is one, to refresh registration.
 */
package com.valvilio.tech.mobile.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * An activity lifecycle observer to observe activities.
 */
class ActivityLifecycleObserver {
    /**
     * One callbacks object is kept, so unregisterCallbacks removes the same instance that was
     * registered.
     */
    private val lifecycleObserver = LifecycleObserver()

    fun registerCallbacks(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleObserver)
    }

    fun unregisterCallbacks(context: Context) {
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(lifecycleObserver)
    }

    inner class LifecycleObserver : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val action = activity.intent.action
            action?.let {
                if (!action.contains("MAIN") and action.contains("launch_app")) {
                    // For banner taps the ID is not in the action: it is read from an extra whose
                    // key is the action followed by "notification_id".
                    val notificationId = if (action.contains("banner_containerlaunch_app")) {
                        activity.intent.getStringExtra(action + "notification_id")
                    } else if (action.contains(NOTIF_DEFAULT)) {
                        // the id follows a 17-character prefix
                        action.substring(17)
                    } else {
                        val actionButton = if (action.contains("com.valvilio.tech.mobile.push.rich.media_action")) {
                            "com.valvilio.tech.mobile.push.rich.media_action"
                        } else {
                            "com.valvilio.tech.mobile.push.rich.button_01_action"
                        }
                        // The ID is whatever follows the button prefix plus "launch_app". For
                        // example, "com.valvilio.tech.mobile.push.rich.media_actionlaunch_app42"
                        // gives "42".
                        getNotificationIdFromAction(action, actionButton + "launch_app")
                    }

                    RichPushComponentUtil.handleNotificationAction(activity, activity.intent, notificationId)

                    // Default notifications are not cancelled here, and neither are taps with no
                    // ID.
                    if (!action.contains(NOTIF_DEFAULT) && notificationId != null) {
                        RichPushComponentUtil.cancelNotification(
                            activity,
                            RichPushComponentUtil.parseNotificationId(notificationId)
                        )
                    }
                }
            }
        }

        private fun getNotificationIdFromAction(action: String?, type: String): String? =
            action?.substring(type.length)

        override fun onActivityResumed(activity: Activity) {
            PushManager.getInstance()?.refreshRegistration()
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    companion object {
        private const val NOTIF_DEFAULT = "default"
    }
}
