/*
 * Handles taps on rich push notification parts by looking for a keyword in the intent action:
 * link, callback, open_count, no_action or launch_app. Each branch cuts a fixed button_01 or media
 * prefix plus that keyword off the front of the action. The remaining suffix is the
 * notification-specific id, and it goes to RichPushComponentUtil.handleNotificationAction.
 * Callback actions are also sent out again as a new broadcast. Starting activities, closing system
 * dialogs and cancelling the notification happen only below Android 12 (API 31).
 */
package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * A BroadcastReceiver for rich push actionable components:
 * pushing custom event for callback event,
 * and image push open count event.
 */
@SuppressFBWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON", "ANDROID_BROADCAST")
class RichPushActionsReceiver : BroadcastReceiver() {

    /**
     * Removes the first type.length characters, so prefix + "callback42" with type prefix +
     * "callback" gives "42"; an action shorter than type throws.
     */
    private fun stripTypePrefix(action: String, type: String): String {
        return action.substring(type.length)
    }

    private fun sendCallbackBroadcast(
        context: Context,
        action: String,
        data: String?,
        notificationId: String
    ) {
        // Keeps everything before the first "callback" and appends the id, so prefix +
        // "callback42" becomes prefix + "42"; that string is both the new action and the key of
        // the possibly null data extra.
        val extractedAction = action.substring(0, action.indexOf("callback")) + notificationId
        val intent = Intent(extractedAction)
        intent.putExtra(extractedAction, data)
        context.sendBroadcast(intent)
    }

    private fun launchApp(context: Context, intent: Intent, action: String) {
        // An action that mentions the media prefix is parsed as a media action; any other action
        // is assumed to start with the button_01 prefix.
        val bid =
            if (action.contains("com.valvilio.tech.mobile.push.rich.media_action")) "com.valvilio.tech.mobile.push.rich.media_action" else "com.valvilio.tech.mobile.push.rich.button_01_action"
        val strippedBid =
            stripTypePrefix(action, bid + "launch_app")

        // This report runs on every API level; on API 31 and above nothing else in this method
        // runs.
        RichPushComponentUtil.handleNotificationAction(context, intent, strippedBid)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            var launchIntent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            // The block runs only if the package has a launcher activity; the copy carries the id
            // under "launch_app", and NEW_TASK is needed to start an activity from a receiver
            // context.
            launchIntent?.run {
                launchIntent = Intent(launchIntent).apply {
                    putExtra("launch_app", strippedBid)
                    flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(launchIntent)
            }
            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            val notificationId = RichPushComponentUtil.parseNotificationId(strippedBid)
            // The notification is cancelled even when no launch intent was found.
            RichPushComponentUtil.cancelNotification(context, notificationId)
        }
    }

    /**
     * From API 31 on, this method does nothing, not even the handleNotificationAction report.
     */
    private fun openLink(context: Context, intent: Intent, action: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // The target is read from an extra named by the full action plus "uri"; if it is
            // missing, no browser opens but the action is still reported.
            val uri = intent.getStringExtra(action + "uri")
            uri?.let {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(browserIntent)
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
            val bid =
                if (action.contains("com.valvilio.tech.mobile.push.rich.media_action")) "com.valvilio.tech.mobile.push.rich.media_action" else "com.valvilio.tech.mobile.push.rich.button_01_action"
            val strippedBid =
                stripTypePrefix(action, bid + "link")
            RichPushComponentUtil.handleNotificationAction(context, intent, strippedBid)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        action?.let {
            when {
                // The first keyword found anywhere in the action wins, so an action containing
                // both "link" and "callback" goes to openLink; an action with no keyword is
                // ignored.
                it.contains("link") -> {
                    openLink(context, intent, action)
                }

                // Custom event from "callback"
                it.contains("callback") -> {
                    val bid =
                        if (action.contains("com.valvilio.tech.mobile.push.rich.media_action")) "com.valvilio.tech.mobile.push.rich.media_action" else "com.valvilio.tech.mobile.push.rich.button_01_action"
                    val strippedBid: String =
                        stripTypePrefix(action, bid + "callback")

                    RichPushComponentUtil.handleNotificationAction(context, intent, strippedBid)
                    // The payload extra is keyed by the unmodified action.
                    val data = intent.getStringExtra(action)
                    sendCallbackBroadcast(context, action, data, strippedBid)
                }
                // Image open count event from "open_count"
                it.contains("open_count") -> {
                    // Open counts always use the media prefix, and no_action below always uses the
                    // button_01 prefix.
                    val bid = "com.valvilio.tech.mobile.push.rich.media_action"
                    val strippedBid: String =
                        stripTypePrefix(action, bid + "open_count")
                    RichPushComponentUtil.handleNotificationAction(context, intent, strippedBid)
                }

                // "no_action" event
                it.contains("no_action") -> {
                    val bid = "com.valvilio.tech.mobile.push.rich.button_01_action"
                    val strippedBid: String =
                        stripTypePrefix(action, bid + "no_action")
                    RichPushComponentUtil.handleNotificationAction(context, intent, strippedBid)
                }

                it.contains("launch_app") -> {
                    launchApp(context, intent, action)
                }
            }
        }
    }
}
