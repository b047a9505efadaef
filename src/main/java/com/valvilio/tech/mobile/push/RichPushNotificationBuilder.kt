/*
 * Builds and posts custom-layout notifications whose controls send broadcasts to
 * RichPushAudioReceiver. Callers chain the nested Builder: set the timestamp and id, call
 * initNotification to create the NotificationCompat.Builder, then attach broadcast intents, text,
 * progress and images to the RemoteViews, and call build. The result posts the notification
 * through RichPushComponentUtil's notification manager, with or without a delete intent. Several
 * builder steps read state set by earlier ones, so call order matters.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import java.security.SecureRandom

/**
 * Provides utilities for creating a rich push notification.
 */
class RichPushNotificationBuilder(
    private val context: Context,
    private val notificationId: Int,
    private val notificationBuilder: NotificationCompat.Builder?
) {
    /**
     * The notification id is folded into the action, so id 7 gives "DeleteNotification7". The
     * request code is always 0 and extras are ignored when PendingIntents are matched, so the
     * action alone keeps each notification's delete intent separate.
     */
    private fun createDeleteIntent(notificationId: Int): PendingIntent = Intent(
        context, RichPushAudioReceiver::class.java
    ).apply {
        action = "DeleteNotification" + notificationId
    }.let {
        PendingIntent.getBroadcast(
            context, 0, it,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun buildNotif() {
        RichPushComponentUtil.getNotificationManager2(context)
            .notify(notificationId, notificationBuilder?.build())
    }

    /**
     * Dismissing the notification then sends a broadcast to RichPushAudioReceiver. If
     * initNotification was never called, the builder is null and no delete intent is attached.
     */
    fun buildNotifWithDeleteIntent() {
        RichPushComponentUtil.getNotificationManager2(context)
            .notify(notificationId, notificationBuilder
                ?.setDeleteIntent(createDeleteIntent(notificationId))?.build())
    }

    /**
     * Builder Class to help custom the rich push notification
     */
    class Builder(private val context: Context) {
        private var notificationBuilder: NotificationCompat.Builder? = null
        /**
         * This is read only inside initNotification, so setTimestamp must come before it to affect
         * the shown time.
         */
        private var timestamp = 0L
        private var notificationId = 0
        /**
         * This holds the latest intent from setBroadcastAction. Each call replaces it, and
         * setClickPendingIntent binds whichever one is current.
         */
        private var pendingIntent: PendingIntent? = null

        fun setTimestamp(time: Long) = apply { this.timestamp = time }

        fun setNotificationId(notifId: Int) = apply { this.notificationId = notifId }

        fun createChannel(channelId: String?) =
            apply { RichPushComponentUtil.createMutedChannel(context, channelId) }

        fun initNotification(
            small: RemoteViews?,
            large: RemoteViews?,
            channelId: String,
            color: Int,
            channelGroup: String? = null
        ) = apply {
            NotificationCompat.Builder(context, channelId).apply {
                // -1 falls back to the default notification icon
                setSmallIcon(if (color == -1) R.drawable.ri_notification_icon else color)
                setCustomContentView(small)
                setCustomBigContentView(large)
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setGroup(SecureRandom().toString())
                setAutoCancel(true)
                setWhen(timestamp)
                setContentTitle(channelGroup)
            }.also {
                notificationBuilder = it
            }
        }

        /**
         * With request code 0 and the same action, repeated calls match the same PendingIntent
         * whatever the extras are. The caller's flag decides whether new params replace the old
         * ones.
         */
        fun setBroadcastAction(
            params: Bundle?,
            action: String?,
            pendingIntentFlag: Int
        ) = apply {

            pendingIntent = Intent(context, RichPushAudioReceiver::class.java).apply {
                this.action = action
                if (params != null) {
                    putExtras(params)
                }
            }.let {
                PendingIntent.getBroadcast(
                    context,
                    0,
                    it,
                    pendingIntentFlag
                )
            }
        }

        /**
         * This does nothing until setBroadcastAction has run, so that call must come first for the
         * click to be wired.
         */
        fun setClickPendingIntent(remoteView: RemoteViews?, id: Int) = apply {
            remoteView?.let { pendingIntent?.let { remoteView.setOnClickPendingIntent(id, it) } }
        }

        fun setText(remoteView: RemoteViews?, id: Int, text: String?) = apply {
            if (remoteView != null) {
                remoteView.setTextViewText(id, text)
            }
        }

        fun setProgress(
            remoteView: RemoteViews?,
            id: Int,
            total: Int,
            current: Int
        ) = apply {
            if (remoteView != null) {
                remoteView.setProgressBar(id, total, current, false)
            }
        }

        /**
         * The bitmap always goes into the view with id ResourceIds.notificationImage. Content
         * visibility is updated in both branches, so a missing bitmap still adjusts the layout.
         */
        fun setImageBitmap(remoteView: RemoteViews?, bitmap: Bitmap?) = apply {
            remoteView?.let {
                if (bitmap != null) {
                    remoteView.setImageViewBitmap(ResourceIds.notificationImage, bitmap)
                    RichPushComponentUtil.setContentVisibility(remoteView, false)
                } else {
                    RichPushComponentUtil.setContentVisibility(remoteView, true)
                }
            }
        }

        fun setImageResource(remoteView: RemoteViews?, id: Int, res: Int) = apply {
            if (remoteView != null) {
                remoteView.setImageViewResource(id, res)
            }
        }

        /**
         * initNotification must have been called before this, otherwise the result carries a null
         * builder.
         */
        fun build() = RichPushNotificationBuilder(context, notificationId, notificationBuilder)
    }

    companion object {
        fun create(context: Context) = Builder(context)
    }
}
