/*
 * Creates Android notification channels when constructed on API 26 or later. It first adds a
 * fallback channel if one is missing, then adds one channel for each manifest meta-data key that
 * contains "push.channel". Each such key points to a string-array resource whose entries are
 * trimmed to the text after their first colon and mapped by position into a
 * NotificationChannelConfig. Failures while looking up the meta-data or parsing an array are
 * reported to PushManager.errorHandler and logged, and setup carries on with the next key.
 * Afterwards, resolveChannelId maps a push payload's "_channelId" to an existing channel, or to
 * the fallback ID.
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
import entity.NotificationChannelConfig
import utils.ColorParser

/**
 * Manages missing notification channels in the manifest.
 * The channels are provided such that push notifications can be still
 * delivered in the case of missing channel property, or missing channels not created by developers.
 */
internal class NotificationChannelManager {
    companion object {
        /**
         * The same ID is created by createFallbackChannel and returned by resolveChannelId, so
         * pushes always have a channel to land on.
         */
        private const val FALLBACK_CHANNEL_ID = "FallbackChannelId"
        /**
         * Key looked up in the push payload's data map to choose a channel.
         */
        private const val PUSH_CHANNEL_ID = "_channelId"
    }

    private val notificationManager: NotificationManager
    private val logger = PushLogger(this::class.java.simpleName)

    /**
     * Below API 26 only the NotificationManager is fetched and no channels are made. The fallback
     * channel is created before the manifest channels, so it exists even if the meta-data cannot
     * be read.
     */
    constructor(context: Context) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Skipping an existing fallback channel leaves any settings the user changed on it
            // untouched.
            if (!channelExists(FALLBACK_CHANNEL_ID)) {
                createFallbackChannel()
            }

            createChannelsFromMetadata(context)
        }
    }

    private fun createFallbackChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                FALLBACK_CHANNEL_ID,
                "Default",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            try {
                notificationManager.createNotificationChannel(channel)
            } catch (e: IllegalStateException) {
                PushManager.errorHandler?.invoke(
                    PushManager.PushException("Failed to create the fallback channel", e)
                )
                logger.error(e,"Failed to create the fallback channel")
            }
        }
    }

    /**
     * Creates a notification channel from the app's manifest property
     * This is called internally during the construction of the manager
     */
    private fun createChannelsFromMetadata(context: Context) {
        // One list is reused for every matching key, which is why it is cleared at the end of each
        // iteration.
        val channelParams = ArrayList<String>()
        try {
            getMetaData(context)?.let { metaData ->
                metaData.keySet().forEach {
                    // This is a substring match, so any key containing "push.channel", wherever it
                    // appears in the name, is treated as a channel array. Its Int value is used as
                    // the string-array resource ID.
                    if (it.contains("push.channel")) {
                        context.resources.getStringArray(metaData.getInt(it)).forEach {
                            // "id:news" becomes "news". An entry with no colon gives indexOf -1,
                            // so substring(0) keeps the whole string.
                            channelParams.add(it.substring(it.indexOf(':') + 1))
                        }

                        try {
                            // Parsing needs at least ten entries in a fixed order. A number-format
                            // error is an IllegalArgumentException, so it is caught below, and
                            // that includes one thrown later by parseVibrationPattern inside
                            // createChannel.
                            val channelConfig = parseChannelConfig(channelParams)
                            createChannel(channelConfig)
                        } catch (e: IllegalArgumentException) {
                            PushManager.errorHandler?.invoke(
                                PushManager.PushException("Failed to get channel param", e)
                            )
                            logger.error(e, "Failed to get channel param")
                        }

                        // Runs even after a parse failure, so the next key starts from an empty
                        // list.
                        channelParams.clear()
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PushManager.errorHandler?.invoke(
                PushManager.PushException("Failed to fetch channel properties", e)
            )
            logger.error(e,"Failed to fetch channel properties")
        }
    }

    /**
     * Creates an android notification channel with the parameters specified in the configuration.
     */
    private fun createChannel(config: NotificationChannelConfig) {
        val id = config.id
        val name = config.name
        // A channel with an empty ID or name is skipped without reporting anything.
        if (id.isEmpty() || name.isEmpty()) {
            return
        }

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                id,
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableLights(config.lightsEnabled)
            channel.lightColor = config.lightColor
            channel.enableVibration(config.vibrationEnabled)
            channel.vibrationPattern = parseVibrationPattern(config.vibrationPattern)
            channel.setShowBadge(config.showBadge)
            // Replaces the IMPORTANCE_DEFAULT passed to the constructor with the configured value,
            // which is parsed from entry index 2.
            channel.importance = config.importance
            // With no configured sound, the channel keeps its default sound and the audio
            // attributes go unused.
            config.sound?.let { channel.setSound(it, audioAttributes) }

            // Bubbles can only be set on API 29 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(config.allowBubbles)
            }

            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun channelExists(id: String): Boolean {
        // Null means no channel with this ID is registered with the NotificationManager.
        return notificationManager.getNotificationChannel(id) != null
    }

    /**
     * Extracts the metadata from the manifest.
     */
    private fun getMetaData(context: Context): Bundle? {
        // API 33 and later use the ApplicationInfoFlags overload, and older versions use the
        // deprecated int-flag overload. Both paths can throw NameNotFoundException, which the
        // caller catches.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            ).metaData
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        }
    }

    /**
     * Parse the string list container parameter divided by comma into [NotificationChannelConfig] object.
     */
    private fun parseChannelConfig(list: ArrayList<String>): NotificationChannelConfig {
        // Index 2 becomes an Int. Indexes 3, 4, 5 and 7 become flags that are true only for values
        // above zero, so "1" is true while "0" and "-1" are false. Index 6 goes through
        // ColorParser, index 8 stays raw, and an empty index 9 gives no sound URI.
        val channelConfig = NotificationChannelConfig(
            list[0],
            list[1],
            list[2].toInt(),
            list[3].toInt() > 0,
            list[4].toInt() > 0,
            list[5].toInt() > 0,
            ColorParser.parseColor(list[6]),
            list[7].toInt() > 0,
            list[8],
            if (list[9].isNotEmpty()) Uri.parse(list[9]) else null
        )

        return channelConfig
    }

    /**
     * Parses a vibration pattern string into a sequence of integers that the notification
     * builder can understand.
     */
    private fun parseVibrationPattern(vibration: String): LongArray {
        // An empty string yields an empty pattern instead of failing on toLong.
        if (vibration.isEmpty()) {
            return LongArray(0)
        }

        // All whitespace is removed before splitting, so "0, 250 ,250" becomes [0, 250, 250]. A
        // non-numeric part throws NumberFormatException.
        val pattern = vibration.replace("\\s+".toRegex(), "").split(",")
        val patternMs = LongArray(pattern.size)
        pattern.forEachIndexed { index, s ->
            patternMs[index] = s.toLong()
        }
        return patternMs
    }

    /**
     * Resolves the given channel ID and returns a fallback channel ID if it is invalid or null.
     *
     * @param data to extract the channel ID.
     * @return the valid channel ID.
     */
    fun resolveChannelId(data: Map<String, String>?): String? {
        // A null map, a missing key, an empty value or an ID with no registered channel all give
        // FALLBACK_CHANNEL_ID. So despite the nullable return type, every path returns a channel
        // ID. For example, {"_channelId":"news"} returns "news" only if that channel exists.
        return data?.get(PUSH_CHANNEL_ID)?.let { channelId ->
            if (channelId.isNotEmpty() && channelExists(channelId)) {
                channelId
            } else {
                FALLBACK_CHANNEL_ID
            }
        } ?: FALLBACK_CHANNEL_ID
    }
}
