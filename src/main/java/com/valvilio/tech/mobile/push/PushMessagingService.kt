package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import entity.UninstallMessage
import kotlin.math.abs

/**
 * Service for handling Firebase messages, this should be inherited by another Firebase message
 * scheduler.
 */
abstract class PushMessagingService : FirebaseMessagingService() {
    private val logger = PushLogger(PushMessagingService::class.java.simpleName)
    private var channelManager: NotificationChannelManager? = null
    private var darkModeReceiver: DarkModeReceiver? = null
    private var collapseKeyStore: CollapseKeyStore? = null
    private var pendingIntent: PendingIntent? = null
    private var context: Context? = null

    /**
     * By turning on notification channel creation, the default channel with ID "FallbackChannelId" and
     * other channels defined in the app's manifest meta-data will be created.
     *
     * By turning off the channel creation, no channel ID is resolved for the push notifications.
     */
    protected var channelCreationEnabled = true

    init {
        logger.debug("Instantiated")
    }

    override fun onCreate() {
        super.onCreate()

        // channelCreationEnabled is read here, so subclasses must set it before onCreate runs.
        if (channelManager == null && channelCreationEnabled) {
            channelManager = NotificationChannelManager(applicationContext)
        }
    }

    /**
     * Call the service when a new Firebase message is received, also respond to any dark mode
     * configuration change. Handle push message events like received event.
     *
     * @param message the new received message.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        logger.debug("Received FCM message: %s", message.data)

        // The receiver is registered once per service instance, on the first message.
        if (darkModeReceiver == null) {
            // Register the receiver for detecting if the dark mode of a device is changed at any time
            darkModeReceiver = DarkModeReceiver().also {
                registerReceiver(it, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
            }
        }

        val uninstallMessageString = message.data[PUSH_RESERVED]
        uninstallMessageString?.let {
            // An empty reserved object is skipped without parsing. Invalid JSON makes Gson throw,
            // which aborts handling of the message.
            if (!it.equals(EMPTY_JSON_OBJECT, ignoreCase = true))
                // Only messageType 1 marks an uninstall tracking message; it is dropped before it
                // is deduplicated or tracked.
                if (deserializeUninstallMessage(it)?.let { uninstallMessage ->
                        uninstallMessage.messageType == 1
                    } == true) {
                    logger.debug("Drop notification for uninstall tracking message: %s", uninstallMessageString)
                    return
                }
        }

        if (context == null) {
            context = applicationContext
        }

        if (collapseKeyStore == null) {
            context?.let {
                collapseKeyStore = CollapseKeyStore(it)
            }
        }
        // Expiry runs before the lookup, so a collapse key older than 24 h is shown again rather
        // than suppressed.
        collapseKeyStore?.removeExpiredEntries()
        // When the store is null, hasValue is not true, so the message passes. A null collapse key
        // is never stored, so such messages are never deduplicated.
        if (collapseKeyStore?.hasValue(message.collapseKey) != true) {
            collapseKeyStore?.putValue(message.collapseKey, System.currentTimeMillis().toString())
        } else {
            return
        }

        val channelId = resolveChannelIdForPush(channelManager, message)
        buildLaunchIntent(message)
        showNotification(message)

        pendingIntent?.let {
            onPendingIntentReady(message, channelId, it)
            // The intent is cleared after use so that the next message builds a fresh one;
            // buildLaunchIntent only builds when none is pending.
            pendingIntent = null
        }
    }

    private fun resolveChannelIdForPush(
        channelManager: NotificationChannelManager?,
        message: RemoteMessage
    ): String? {
        // Channels only exist from Android O onward; with creation disabled, the hook receives a
        // null channel ID.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelCreationEnabled) {
            channelManager?.resolveChannelId(message.data)
        } else {
            null
        }
    }

    /**
     * Build the pending intent to be launched when a notification is opened.
     * @param message the message received.
     */
    private fun buildLaunchIntent(message: RemoteMessage) {
        if (pendingIntent == null) {
            // The request code is epoch seconds, so two messages arriving in the same second share
            // a code and action suffix.
            val requestCode = abs(System.currentTimeMillis() / 1000).toInt()
            // From Android S onward, the launch goes through an activity intent instead of the
            // open-count intent.
            pendingIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                PushEventTracker.buildOpenCountIntent(
                    context,
                    "launch_app$requestCode",
                    requestCode.toString(),
                    message.data
                )
            } else {
                context?.let { ctx ->
                    RichPushComponentUtil.createActivityIntent(
                        ctx,
                        "launch_appdefault$requestCode",
                        message.data,
                        requestCode.toString()
                    )
                }
            }
        }
    }

    private fun deserializeUninstallMessage(uninstallMessageString: String): UninstallMessage? {
        return Gson().fromJson(uninstallMessageString, UninstallMessage::class.java)
    }

    /**
     * Show a push notification to the user.
     * @param message the new received message.
     */
    private fun showNotification(message: RemoteMessage) {
        // Without a context, the message is tracked as a plain push.
        val isRichPush = context?.let { ctx -> RichPushNotification(ctx).isRichPushNotification(message.data) } ?: false
        if (isRichPush.not()) {
            PushEventTracker.trackPushEvent(
                data = message.data,
                eventType = PushEventTracker.receivedEventType
            )
        } else {
            PushEventTracker.trackRichPushEvent(
                data = message.data,
                eventType = PushEventTracker.receivedEventType
            )
        }
    }

    /**
     * Called when showing a push when its pending intent is ready to be opened.
     * This version of the hook method provides a [PendingIntent] as being initialized and ready
     * to be displayed over the push notification. This Pending Intent can be extended or changed
     * to provide a better user experience for all [PushMessagingService] use cases.
     *
     * @param remoteMessage the message received.
     * @param channelId the channel on which the notification will be displayed.
     * @param pendingIntent the chosen pending intent to be opened when the notification is clicked.
     */
    open fun onPendingIntentReady(
        remoteMessage: RemoteMessage,
        channelId: String?,
        pendingIntent: PendingIntent
    ) { }

    companion object {
        private const val PUSH_RESERVED = "_pnp_reserved"
        private const val EMPTY_JSON_OBJECT = "{}"
    }
}
