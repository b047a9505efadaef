/*
 * Creates Android notification channels and resolves which channel a message should use. On
 * construction, on Android O and later, it makes sure a fallback channel exists and then builds
 * one channel per manifest meta-data entry, whose key contains "push.channel" and whose value
 * names a string array resource. Each array item is read as "label:value"; only the part after the
 * first colon is kept and items are mapped by position into NotificationChannelParam.
 * createPnpNotificationChannel never creates anything itself: it returns the message's
 * "_channelId" when that channel is registered, else the fallback id.
 */
package com.valvilio.tech.mobile.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.valvilio.tech.mobile.push.model.NotificationChannelParam
import com.valvilio.tech.mobile.sdkutils.StringExtension.getColorValue

/**
 * PnpNotificationChannel class for creating notification channel.
 *
 * @param context reference to the application context.
 * @return the PnpNotificationChannel instance.
 */
internal class PnpNotificationChannel(context: Context) {
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val log = PushLogger(PnpNotificationChannel::class.java.simpleName)

    companion object {
        private const val FALLBACK_CHANNEL_ID: String = "FallbackChannelId"
        private const val FALLBACK_CHANNEL_NAME: String = "Default"
    }

    /**
     * Runs on every construction; the existence check keeps the fallback channel from being
     * created again once it is present.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!doesChannelExists(FALLBACK_CHANNEL_ID)) {
                // Create Default fallback channel if not exists
                createFallbackChannel()
            }

            // Create the channels defined in meta data in manifest
            createManifestMetaDataChannels(context)
        }
    }

    private fun createSingleChannel(channelParams: NotificationChannelParam) {
        // The non-short-circuit `and` evaluates both checks; a channel with an empty id or name is
        // skipped without any error report.
        if ((channelParams.id.isNotEmpty()) and (channelParams.name.isNotEmpty())) {
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelParams.id,
                    channelParams.name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                // lights
                notificationChannel.enableLights(channelParams.canLights())
                notificationChannel.lightColor = channelParams.lightColor
                // vibration
                notificationChannel.enableVibration(channelParams.canVibrate())
                notificationChannel.vibrationPattern = stringToLongArray(
                    channelParams.vibrationPattern
                )
                // badges
                notificationChannel.setShowBadge(channelParams.canShowBadge())
                // importance
                notificationChannel.importance = channelParams.importance
                // sound
                channelParams.sound?.let {
                    // Without a sound URI no sound is set here, so the channel keeps the platform
                    // default.
                    notificationChannel.setSound(it, audioAttributes)
                }
                // bubbles
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Bubble settings exist only from Android Q, so older versions leave them
                    // untouched.
                    notificationChannel.setAllowBubbles(channelParams.canBubble())
                }
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    private fun createFallbackChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    FALLBACK_CHANNEL_ID,
                    FALLBACK_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            // On IllegalStateException no fallback channel is created; the error is reported
            // through the callback and the log, and construction continues.
            try {
                notificationManager.createNotificationChannel(notificationChannel)
            } catch (e: IllegalStateException) {
                PushManager.errorCallback?.invoke(
                    PushManager.PnpException(
                        "Failed to create the fallback channel", e
                    )
                )
                log.error(e, "Failed to create the fallback channel")
            }
        }
    }

    private fun doesChannelExists(channelId: String): Boolean {
        return notificationManager.getNotificationChannel(channelId) != null
    }

    /**
     * A null map, a missing or empty "_channelId", or an id with no registered channel all yield
     * the fallback id; for example {"_channelId":"promo"} returns "promo" only if that channel
     * exists.
     */
    fun createPnpNotificationChannel(pnpData: Map<String, String>?): String {
        pnpData ?: return FALLBACK_CHANNEL_ID

        val channelId = pnpData["_channelId"]

        if (channelId.isNullOrEmpty())
            return FALLBACK_CHANNEL_ID

        if (doesChannelExists(channelId))
            return channelId

        return FALLBACK_CHANNEL_ID
    }

    /**
     * Needs at least ten items: 0 id, 1 name, 2 importance, 3 to 5 and 7 numbers turned into true
     * when above zero, 6 a color, 8 the vibration pattern, 9 a sound URI or empty for none. A
     * non-numeric item makes toInt throw NumberFormatException, an IllegalArgumentException caught
     * by the caller.
     */
    private fun getNotificationChannelParam(
        arrayList: List<String>
    ): NotificationChannelParam {
        return NotificationChannelParam(
            arrayList[0],
            arrayList[1],
            arrayList[2].toInt(),
            arrayList[3].toInt() > 0,
            arrayList[4].toInt() > 0,
            arrayList[5].toInt() > 0,
            arrayList[6].getColorValue(),
            arrayList[7].toInt() > 0,
            arrayList[8],
            if (arrayList[9].isNotEmpty()) Uri.parse(arrayList[9]) else null
        )
    }

    private fun createManifestMetaDataChannels(context: Context) {
        val arrayList = ArrayList<String>()
        try {
            getMetaData(context)?.let { bundle ->
                for (key in bundle.keySet()) {
                    // The meta-data value is read as the resource id of a string array.
                    if (key.contains("push.channel")) {
                        val channels = context.resources.getStringArray(bundle.getInt(key))
                        for (channel in channels) {
                            // "name:Offers" becomes "Offers"; an item without a colon gives
                            // indexOf -1, so substring(0) keeps the whole string.
                            arrayList.add(channel.substring(channel.indexOf(':') + 1))
                        }

                        try {
                            createSingleChannel(
                                getNotificationChannelParam(arrayList)
                            )
                        } catch (e: IllegalArgumentException) {
                            PushManager.errorCallback?.invoke(
                                PushManager.PnpException(
                                    "Failed to get channel param", e
                                )
                            )
                            log.error(e, "Failed to get channel param")
                        }

                        // Emptied so the next matching key starts a fresh positional list.
                        arrayList.clear()
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A NameNotFoundException ends the loop, so no further manifest channels are created.
            PushManager.errorCallback?.invoke(
                PushManager.PnpException("Failed to fetch channel properties", e)
            )
            log.error(e, "Failed to fetch channel properties")
        }
    }

    private fun getMetaData(context: Context): Bundle? {
        // From Android 13 the ApplicationInfoFlags overload is used, older versions take the int
        // flag; metaData can be null, in which case no manifest channels are made.
        val bundle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            ).metaData
        } else {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
        }
        return bundle
    }

    /**
     * Creates long array list for vibration pattern for channel
     *
     * @param strData string containing vibration pattern
     */
    private fun stringToLongArray(strData: String): LongArray {
        // An empty string gives an empty pattern.
        if (strData.isEmpty()) return LongArray(0)

        // Whitespace is removed before splitting, so "0, 250, 100" becomes [0, 250, 100]; a
        // non-numeric part throws NumberFormatException, which the manifest loop catches.
        val vibrationArray =
            strData.replace("\\s+".toRegex(), "").split(",")
        val longArray = LongArray(vibrationArray.size)
        for (i in vibrationArray.indices) {
            longArray[i] = vibrationArray[i].toLong()
        }
        return longArray
    }
}
