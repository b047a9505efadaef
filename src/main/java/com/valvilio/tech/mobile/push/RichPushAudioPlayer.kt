/*
 * Plays a rich notification's audio from a URL and keeps the notification's player controls in
 * step with playback. The constructor prepares a MediaPlayer asynchronously, and play builds the
 * banner and extended RemoteViews from an AudioContentParam. resume starts playback and posts a
 * main-thread runnable that rereads position and duration every second and rebuilds the
 * notification. pause and completion stop that loop and switch the button back to play. release
 * frees the player and views, and refreshProgress calls it once the notification is no longer
 * active.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam
import com.valvilio.tech.mobile.push.model.richcomponent.Media
import utils.ColorParser
import utils.DarkModeChecker
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * notificationId is the string form: it is parsed to the integer id, appended to action names and
 * used in bitmap cache keys. notifId is passed separately to initNotification.
 */
internal class RichPushAudioPlayer(
    private val context: Context,
    private val notificationId: String,
    private val intent: Intent,
    private var channelId: String?,
    private var notifId: Int,
    audioUrl: String?,
    private var startTime: Long,
) {

    /**
     * Stays null when the URL is null and is reset to null by release; the progress loop stops
     * re-posting once it is null.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var builder: RichPushNotificationBuilder.Builder = RichPushNotificationBuilder.create(context)
    /**
     * Set by onCompletion and cleared by play. While it is set, the progress bar shows position as
     * is instead of one interval ahead.
     */
    private var isCompleted: Boolean = false
    /**
     * Duration and position are in milliseconds from MediaPlayer. They refresh only while playing,
     * so after a pause they keep the last values read.
     */
    private var duration: Int = 0
    private var position: Int = 0
    private var bannerViews: RemoteViews? = null
    private var extendedViews: RemoteViews? = null
    /**
     * Every post goes to the main looper, so refreshProgress and the notification rebuilds run on
     * the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val logger = PushLogger(RichPushAudioPlayer::class.java.simpleName)

    // Refreshes the playback progress every second.
    private val progressRunnable = object : Runnable {
        // Runs on the main looper and re-posts itself every REFRESH_INTERVAL_MILLIS until the
        // callbacks are removed or the player is released.
        override fun run() {
            refreshProgress()
            if (mediaPlayer != null) handler.postDelayed(this, REFRESH_INTERVAL_MILLIS)
        }
    }

    init {
        initPlayer(audioUrl)
    }

    /**
     * Resets the display to the start. With position 0 and isCompleted set, updateNotification
     * shows 00:00 and an empty bar, and the button's action becomes AudioPlay plus the id; for
     * example, id "42" gives "AudioPlay42".
     */
    private fun onCompletion(player: MediaPlayer) {
        position = 0
        isCompleted = true
        handler.removeCallbacksAndMessages(null)
        updateNotification(PLAY, AUDIO_PLAY + notificationId)
    }

    /**
     * type chooses the icon: "Play" (any case) shows the play icon and anything else shows pause.
     * action is the broadcast the button sends. Unless playback has completed, the bar is drawn
     * one interval ahead; for example, position 4000 of duration 10000 shows 5000. Nothing is
     * built when channelId is null.
     */
    private fun updateNotification(type: String, action: String) {
        channelId?.let {
            val base = builder.setImageResource(
                getExtendedViews(),
                ResourceIds.audioPlayButton,
                if (type.equals(PLAY, true)) ColorResources.playIcon else ColorResources.pauseIcon
            ).setText(
                getExtendedViews(),
                ResourceIds.audioCurrentTime,
                if (position < duration) formatTime(position.toLong()) else formatTime(duration.toLong())
            ).setText(
                getExtendedViews(),
                ResourceIds.audioDuration,
                formatTime(duration.toLong())
            ).setProgress(
                getExtendedViews(),
                ResourceIds.audioProgress,
                duration,
                if (isCompleted) position else position + REFRESH_INTERVAL_MILLIS.toInt()
            ).setBroadcastAction(null, action, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT).setClickPendingIntent(
                getExtendedViews(),
                ResourceIds.audioPlayButton
            ).createChannel(it).setTimestamp(startTime)

            base.initNotification(
                bannerViews,
                extendedViews,
                it,
                notifId
            ).setNotificationId(RichPushComponentUtil.parseNotificationId(notificationId))
                .build().buildNotifWithDeleteIntent()
        }
    }

    /**
     * Formats in GMT so a duration is shown as minutes and seconds with no time-zone shift; for
     * example, 75000 gives 01:15. Only mm:ss is shown, so 3660000 (61 minutes) gives 01:00.
     */
    private fun formatTime(milliseconds: Long): String {
        val format: DateFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("GMT+0")
        return format.format(Date(milliseconds))
    }

    /**
     * prepareAsync returns at once, and preparation continues in the background. IOException or
     * IllegalArgumentException from setup is logged and passed to the registered error handler, if
     * one is found.
     */
    private fun initPlayer(audioUrl: String?) {
        audioUrl?.let {
            mediaPlayer = MediaPlayer()
            try {
                mediaPlayer?.setDataSource(it)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { onCompletion(it) })
            } catch (e: IOException) {
                logger.error(
                    e,
                    "Failed to initialize media player"
                )
                PushManager.findErrorHandler()?.invoke(
                    PushManager.PushException("Failed to initialize media player", e)
                )
            } catch (e: IllegalArgumentException) {
                logger.error(
                    e,
                    "Failed to set data source"
                )
                PushManager.findErrorHandler()?.invoke(
                    PushManager.PushException("Failed to set data source", e)
                )
            }
        }
    }

    /**
     * Does something only when the param has a banner. Click intents for the container and the
     * media are attached only when messageData is present.
     */
    private fun setupBanner(param: AudioContentParam) {
        param.banner?.let {
            val bannerId = RichPushComponentUtil.getTemplateId(it.id)
            bannerViews = RemoteViews(context.packageName, bannerId)
            // The bitmap is looked up under "banner" plus notificationId. When nothing is cached
            // there, setBackground shows the alternative text instead.
            setBackground(it.media01, bannerViews, BitmapCache.getBitmap(BANNER_PREFIX + notificationId))
            RichPushComponentUtil.setTextContent(context, bannerViews, it.text01, ResourceIds.text01View, ResourceIds.text01Container)
            RichPushComponentUtil.setTextContent(context, bannerViews, it.text02, ResourceIds.text02View, ResourceIds.text02Container)

            param.messageData?.let { messageData ->
                RichPushComponentUtil.setActionClickIntent(context, RichPushComponentUtil.parseNotificationId(notificationId), getBannerViews(), BANNER_CONTAINER_ACTION, ResourceIds.bannerContainer, messageData)
                param.banner.media01?.let { media01 ->
                    getBannerViews()?.setOnClickPendingIntent(
                        ResourceIds.mediaLayout,
                        RichPushComponentUtil.createMediaActionIntent(context, RichPushComponentUtil.parseNotificationId(notificationId), messageData, media01)
                    )
                }
            }
        }
    }

    /**
     * Mirrors setupBanner, with three differences: the template also depends on the media type,
     * the audio controls layout is made visible, and the action buttons come from
     * setExtendedButtons.
     */
    private fun setupExtended(param: AudioContentParam) {
        param.extended?.let {
            val extendedId = RichPushComponentUtil.getTemplateId(it.id, it.media01?.type)
            extendedViews = RemoteViews(context.packageName, extendedId)
            extendedViews?.setViewVisibility(ResourceIds.audioLayout, View.VISIBLE)
            setBackground(it.media01, extendedViews, BitmapCache.getBitmap(EXTENDED_PREFIX + notificationId))
            RichPushComponentUtil.setTextContent(context, extendedViews, it.text01, ResourceIds.text01View, ResourceIds.text01Container)
            RichPushComponentUtil.setTextContent(context, extendedViews, it.text02, ResourceIds.text02View, ResourceIds.text02Container)
            extendedViews?.let { extendedView ->
                param.messageData?.let { messageData ->
                    RichPushComponentUtil.setExtendedButtons(context, extendedView, param.extended, messageData, RichPushComponentUtil.parseNotificationId(notificationId))
                    param.extended.media01?.let { mediaData ->
                        getExtendedViews()?.setOnClickPendingIntent(
                            ResourceIds.mediaImage,
                            RichPushComponentUtil.createMediaActionIntent(context, RichPushComponentUtil.parseNotificationId(notificationId), messageData, mediaData)
                        )
                    }
                }
            }
        }
    }

    /**
     * The dark-mode background is used when the device is in dark mode and that background is
     * non-empty; otherwise the normal background, and if both are empty, no color is set.
     */
    private fun setBackground(media: Media?, views: RemoteViews?, bg: Bitmap?) {
        media?.let { media ->
            var backgroundToUse = if (DarkModeChecker.isDarkMode(context) && media.backgroundDarkMode.isNullOrEmpty().not()) {
                media.backgroundDarkMode
            } else if (media.background.isNullOrEmpty().not()) {
                media.background
            } else {
                null
            }
            views?.let { views ->
                backgroundToUse?.let { background ->
                    views.setInt(
                        ResourceIds.mediaLayout,
                        METHOD_SETBACKGROUNDCOLOR,
                        ColorParser.parseColor(background)
                    )
                }
                // setImageViewBitmap returns Unit, which is non-null, so the run branch fires only
                // when bg is null.
                bg?.let(
                    {
                        views.setImageViewBitmap(ResourceIds.mediaImage, it)
                    }
                ) ?: kotlin.run {
                    RichPushComponentUtil.setContentVisibility(views, true)
                    RichPushComponentUtil.setMediaAlternativeText(context, views, media, ResourceIds.mediaAltText)
                }
            }
        }
    }

    /**
     * Runs on every tick of the loop. If the notification is not active, release nulls
     * mediaPlayer, so the runnable stops re-posting after this call.
     */
    private fun refreshProgress() {
        if (!RichPushComponentUtil.isNotificationActive(context, RichPushComponentUtil.parseNotificationId(notificationId))) {
            release()
            return
        }
        // When the player is not playing, this tick changes no state and redraws nothing.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.currentPosition?.let { position = it }
            mediaPlayer?.duration?.let { duration = it }
            channelId?.let {
                // Always shows the pause icon. Unlike updateNotification, it sets no broadcast
                // action or click intent.
                val base = builder
                    .setImageResource(getExtendedViews(), ResourceIds.audioPlayButton, ColorResources.pauseIcon)
                    .setText(
                        getExtendedViews(),
                        ResourceIds.audioCurrentTime,
                        if (position < duration) formatTime(position.toLong()) else formatTime(duration.toLong())
                    )
                    .setText(
                        getExtendedViews(),
                        ResourceIds.audioDuration,
                        formatTime(duration.toLong())
                    ).setProgress(
                        getExtendedViews(),
                        ResourceIds.audioProgress,
                        duration,
                        position + REFRESH_INTERVAL_MILLIS.toInt()
                    ).createChannel(it).setTimestamp(startTime)

                base.initNotification(
                    bannerViews,
                    extendedViews,
                    it,
                    notifId
                ).setNotificationId(RichPushComponentUtil.parseNotificationId(notificationId))
                    .build().buildNotifWithDeleteIntent()
            }
        }
    }

    internal fun getExtendedViews(): RemoteViews? {
        return extendedViews
    }

    internal fun getBannerViews(): RemoteViews? {
        return bannerViews
    }

    /**
     * Stops the loop in every case, but redraws the play button only if audio was playing.
     */
    internal fun pause() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            updateNotification(PLAY, AUDIO_PLAY + notificationId)
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Reports the action through handleNotificationAction, shows the pause button (action
     * AudioPause plus the id), and posts the first tick immediately rather than after a delay.
     */
    internal fun resume() {
        mediaPlayer?.start()
        RichPushComponentUtil.handleNotificationAction(context, intent, notificationId)
        updateNotification(PAUSE, AUDIO_PAUSE + notificationId)
        handler.post(progressRunnable)
    }

    /**
     * Removes only progressRunnable, whereas pause and onCompletion clear every message on the
     * handler. Calling release again only clears fields that are already null.
     */
    internal fun release() {
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }

        bannerViews = null
        extendedViews = null
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * Builds the views that later updates draw on. Playback itself starts only in resume.
     */
    internal fun play(audioContentParam: AudioContentParam) {
        isCompleted = false
        setupBanner(audioContentParam)
        setupExtended(audioContentParam)
    }

    companion object {
        /**
         * Used both as the loop delay and as the amount the progress bar runs ahead of position.
         */
        private const val REFRESH_INTERVAL_MILLIS = 1000L
        private const val TIME_FORMAT = "mm:ss"
        private const val PLAY = "Play"
        private const val PAUSE = "Pause"
        private const val AUDIO_PLAY = "AudioPlay"
        private const val AUDIO_PAUSE = "AudioPause"
        private const val BANNER_PREFIX = "banner"
        private const val EXTENDED_PREFIX = "extended"
        private const val BANNER_CONTAINER_ACTION = "banner_containerlaunch_app"
        private const val METHOD_SETBACKGROUNDCOLOR = "setBackgroundColor"
    }
}
