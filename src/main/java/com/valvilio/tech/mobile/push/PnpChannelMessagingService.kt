/*
 * Handles each incoming FCM message by dropping uninstall-tracking pushes, skipping a collapse key
 * already seen within the store's 24-hour window, and otherwise picking a channel, building a
 * launch PendingIntent, recording a received event and passing everything to onMessage. Context,
 * CollapseKeyProperties, the channel helper, the PendingIntent and the dark-mode receiver can be
 * supplied through the second constructor; any left null is created lazily in onCreate or on the
 * first message. Context must be set before the properties store and the PendingIntent are
 * created, because both are built from it.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.UninstallTracking
import kotlin.math.abs

/**
 * Custom Firebase Messaging Service for Pushnotification implementation.
 * It should be used instead of com.google.firebase.messaging.FirebaseMessagingService in the app.
 *
 */
abstract class PnpChannelMessagingService : FirebaseMessagingService {

    private val log = PushLogger(PnpChannelMessagingService::class.java.simpleName)
    private var properties: CollapseKeyProperties? = null
    private var context: Context? = null
    private var pnpNotificationChannel: PnpNotificationChannel? = null
    private var pendingIntent: PendingIntent? = null
    private var darkModeReceiver: DarkModeReceiver? = null
    /**
     * Read in onCreate and again for every message, so a subclass that wants no channel handling
     * must set it to false before onCreate runs, for example in its init block.
     */
    protected var isChannelFeaturedEnabled = true

    companion object {
        const val NOTIFICATION_ID_KEY = "notification_id"
        const val TITLE_KEY = "title"
        const val MESSAGE_KEY = "message"
        const val R_ID_KEY = "rid"
        private const val UNINSTALL_TRACKING_KEY = "_pnp_reserved"
    }

    /**
     * Constructor for the system-created service; every collaborator starts null and is filled in
     * lazily.
     */
    constructor() {
        log.debug("Instantiated")
    }

    /**
     * A non-null collaborator passed here is kept as is, because each lazy creation step first
     * checks for null.
     */
    constructor(
        context: Context?,
        properties: CollapseKeyProperties?,
        pnpNotificationChannel: PnpNotificationChannel?,
        pendingIntent: PendingIntent?,
        darkModeReceiver: DarkModeReceiver?
    ) {
        this.context = context
        this.properties = properties
        this.pnpNotificationChannel = pnpNotificationChannel
        this.pendingIntent = pendingIntent
        this.darkModeReceiver = darkModeReceiver
    }

    override fun onCreate() {
        super.onCreate()
        if (pnpNotificationChannel == null && isChannelFeaturedEnabled) {
            pnpNotificationChannel = PnpNotificationChannel(applicationContext)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        log.debug("Received FCM message: %s", remoteMessage.data)

        // The null check limits registration to once per service instance, on the first message.
        if (darkModeReceiver == null) {
            darkModeReceiver = DarkModeReceiver()
            registerReceiver(
                darkModeReceiver,
                IntentFilter("android.intent.action.CONFIGURATION_CHANGED")
            )
        }
        // check received payload has uninstall tracking push
        val uninstallTracking = remoteMessage.data[UNINSTALL_TRACKING_KEY]
        // An empty JSON object, compared case-insensitively, skips parsing and the message is
        // handled normally.
        if (uninstallTracking != null &&
            !uninstallTracking.equals("{}", true)
        ) {
            val uninstallTrackingObject =
                Gson().fromJson(uninstallTracking, UninstallTracking::class.java)
            // drop uninstall tracking notification
            if (uninstallTrackingObject?.uninstallTrackingPush == 1) {
                log.debug(
                    "Drop notification for uninstall tracking message: %s",
                    uninstallTracking
                )
                return
            }
        }

        if (this.context == null) {

            this.context = applicationContext
        }

        if (this.properties == null) {
            this.context?.let {
                properties = CollapseKeyProperties(it)
            }
        }

        // check for same message already received
        properties?.deleteExpired()
        // `!= true` lets the message through when the store is null; has() is false for a null
        // collapse key, so messages without one are never suppressed. A key stored at time t and
        // resent at t+23h is dropped, while at t+25h deleteExpired has removed it and the message
        // is shown again.
        if (properties?.has(remoteMessage.collapseKey) != true) {
            properties?.add(remoteMessage.collapseKey, System.currentTimeMillis().toString())

            var channelId: String? = null
            // channelId stays null below Android O or when the channel feature is off, and
            // onMessage receives that null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.isChannelFeaturedEnabled) {
                channelId =
                    pnpNotificationChannel?.createPnpNotificationChannel(remoteMessage.data)
            }
            createPendingIntent(remoteMessage)
            sendPushReceivedEvent(remoteMessage)

            // onMessage runs only when a PendingIntent exists; clearing it afterwards makes the
            // next message build a new one.
            pendingIntent?.let { pend ->
                onMessage(remoteMessage, channelId, pend)
                pendingIntent = null
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to show the notification with the given
     * channel and intent.
     */
    open fun onMessage(
        remoteMessage: RemoteMessage,
        channelId: String?,
        pendingIntent: PendingIntent
    ) {
    }

    private fun createPendingIntent(message: RemoteMessage) {
        if (pendingIntent == null) {
            // Epoch seconds as an Int, for example 1700000000, which fits; messages received
            // within the same second get the same id and request strings.
            val notificationId = abs(System.currentTimeMillis() / 1000).toInt()

            // Below Android S a broadcast PendingIntent from PushAnalytics is used; from S on, a
            // launch-app intent from RichPushComponentUtil, which stays null if context is null.
            pendingIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                PushAnalytics.getBroadcastPendingIntent(
                    context,
                    "launch_app$notificationId",
                    notificationId.toString(),
                    message.data
                )
            } else {
                context?.let {
                    RichPushComponentUtil.getLaunchAppPendingIntent(
                        it,
                        "launch_appdefault$notificationId",
                        message.data,
                        notificationId.toString()
                    )
                }
            }
        }
    }

    private fun sendPushReceivedEvent(message: RemoteMessage) {
        // A null context counts as not rich, so the plain tracking call is made.
        if (context?.let { ctx -> RichPushNotification(ctx).isRichPushNotification(message.data) } == true) {
            PushAnalytics.trackRichPushNotification(
                message.data,
                PushAnalytics.PUSH_RECEIVED
            )
        } else {
            PushAnalytics.trackPushNotification(message.data, PushAnalytics.PUSH_RECEIVED)
        }
    }
}
