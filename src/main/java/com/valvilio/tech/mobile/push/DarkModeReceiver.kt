/*
 * Reacts to a broadcast by walking every key in RichPushNotification.richPayloadMap. For each key,
 * it rebuilds the notification with the stored icon, id and timestamp. When the stored payload's
 * dark-mode flag differs from the device's current mode, it cancels the old notification and shows
 * it again on a muted channel.
 */
package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import utils.DarkModeChecker

class DarkModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (RichPushNotification.richPayloadMap.isNotEmpty()) {
            val id = RichPushNotification.richPayloadMap.keys
            id.forEach {
                val richPushNotification = RichPushNotification(context)
                val payload = RichPushNotification.richPayloadMap[it]
                payload?.smallIconId?.let { icon -> richPushNotification.setSmallIconId(icon.toInt()) }
                payload?.notificationId?.let { notificationId -> richPushNotification.setNotificationId(notificationId.toInt()) }
                if (payload != null) {
                    richPushNotification.setTimeStamp(payload.timestamp)
                }
                val mode = DarkModeChecker.isDarkMode(context)
                // A missing payload is handled like a mode change. When the stored mode still
                // matches, nothing is cancelled or shown again.
                if (payload == null || mode != payload.isDarkMode) {
                    RichPushAudioReceiver().cancelNotification("${payload?.notificationId}")
                    RichPushComponentUtil.createMutedChannel(context, "DarkModeChannelId")
                    val map = payload?.data
                    richPushNotification.showRichPushNotification(map, "DarkModeChannelId")
                }
            }
        }
    }
}
