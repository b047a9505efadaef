/*
 * Turns a push message map carrying a rich template JSON into custom notification views and posts
 * them through RichPushNotificationBuilder. showRichPushNotification parses the template, builds a
 * banner layout and an extended layout, and attaches click intents, media, text and buttons to
 * them. Images come from the bitmap cache, from drawable or mipmap resources, from local files, or
 * from an HTTP download. Each loaded bitmap is cached and reposts the notification. While the
 * views are still being built, those reposts wait in pendingImages and are flushed once both views
 * exist. Mp3 audio media is handed to RichPushAudioReceiver as JSON, and the companion map records
 * a payload per notification id.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.RemoteViews
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam
import com.valvilio.tech.mobile.push.model.richcomponent.Banner
import com.valvilio.tech.mobile.push.model.richcomponent.Extended
import com.valvilio.tech.mobile.push.model.richcomponent.Media
import com.valvilio.tech.mobile.push.model.richcomponent.Template
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import payload.NotificationPayload
import utils.ColorParser
import utils.DarkModeChecker
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future
import kotlin.math.abs

/**
 * Builds and shows rich push notifications from the rich template payload.
 */
@SuppressFBWarnings
class RichPushNotification {
    private val logger = PushLogger(this::class.java.simpleName)
    private val context: Context

    /**
     * Feeds the bitmap cache keys, click intents, the rich action broadcast, the audio parameter
     * and the richPayloadMap key, so it must be final before showRichPushNotification runs.
     */
    private var notificationId: Int
    /**
     * The default is replaced by the argument of showRichPushNotification even when that argument
     * is null; with a null channel, the image-driven reposts and the failure repost post nothing.
     */
    private var channelId: String? = "FallbackChannelId"
    /**
     * Stays -1 unless setSmallIconId is called first, and is passed to the builder unchanged.
     */
    private var smallIconId: Int = -1
    private var timestamp: Long
    /**
     * Both template parts are kept in fields because setMediaComponent, startAudioReceiver and the
     * reposts read them instead of taking them as parameters.
     */
    private var banner: Banner? = null
    private var extended: Extended? = null
    private var bannerViews: RemoteViews? = null
    private var extendedViews: RemoteViews? = null
    private var messageData: Map<String, String> = HashMap()
    /**
     * Taken from the last image media seen, banner first and then extended; when true, only the
     * up-front post in showRichPushNotification is skipped, not the posts triggered by images.
     */
    private var preload: Boolean = false
    /**
     * Written by setAudioMedia just before startAudioReceiver reads it into the audio parameter.
     */
    private var audioUrl: String? = null
    /**
     * While true, showAudioNotification queues its bitmap in pendingImages instead of posting, so
     * a cached image found mid-build is not posted with half-built views.
     */
    private var buildingViews: Boolean = false
    private val pendingImages = mutableListOf<Pair<RemoteViews, Bitmap?>>()

    constructor(context: Context) {
        this.context = context
        // Seconds since the epoch truncated to Int, for example 5,000,999 ms gives id 5000; two
        // instances created within the same second get the same id.
        this.notificationId = abs(System.currentTimeMillis() / 1000).toInt()
        this.timestamp = System.currentTimeMillis()
    }

    constructor(context: Context, notificationId: Int, timestamp: Long) {
        this.context = context
        this.notificationId = notificationId
        this.timestamp = timestamp
    }

    /* set notif ID to match */
    internal fun setNotificationId(notificationId: Int) {
        this.notificationId = notificationId
    }

    private fun sendRichActionBroadcast() {
        val action = Intent(RICH_PUSH_ACTION)
        // The notification id travels as a string extra whose key is the action name itself.
        action.putExtra(RICH_PUSH_ACTION, notificationId.toString())
        context.sendBroadcast(action)
    }

    /**
     * Hands the audio content over to [RichPushAudioReceiver].
     */
    private fun startAudioReceiver() {
        val audioCreateReceiver = Intent(context, RichPushAudioReceiver::class.java)
        audioCreateReceiver.action = "AudioCreate"
        val audioParam = AudioContentParam(
            notificationId,
            smallIconId,
            channelId,
            audioUrl,
            banner,
            extended,
            messageData,
            timestamp,
        )
        audioCreateReceiver.putExtra(
            "AudioContentParam",
            Gson().toJson(audioParam),
        )
        RichPushAudioReceiver().handleIntent(context, audioCreateReceiver)
    }

    /**
     * Builds the banner and extended views from the rich template and shows the notification.
     */
    fun showRichPushNotification(
        messageData: Map<String, String>?,
        channelId: String?,
    ) {
        // All per-call view state is reset first, so a second call on the same instance starts
        // with no views and no queued images.
        bannerViews = null
        extendedViews = null
        buildingViews = false
        pendingImages.clear()
        this.channelId = channelId

        // A null map keeps the messageData from an earlier call on this instance.
        if (messageData != null) {
            this.messageData = messageData
        }

        // Below Android O, the call ends after the reset with no notification and no
        // richPayloadMap entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // A missing, empty "{}" or otherwise unparsable template also returns here, so nothing is
        // posted or recorded.
        val template = if (messageData == null) {
            null
        } else {
            parseRichTemplate(messageData)
        } ?: return

        buildingViews = true
        if (hasBannerTemplate(template)) {
            // The banner is stored before its view is built, because later reposts read
            // banner.text01 from the field.
            banner = template.banner
            val bannerLayoutView = buildBannerView(template.banner)
            bannerViews = bannerLayoutView
            // The click action string is a container name plus an action type, here
            // "banner_container" + "launch_app" giving "banner_containerlaunch_app".
            RichPushComponentUtil.setActionClickIntent(
                context,
                notificationId,
                bannerLayoutView,
                BANNER_CONTAINER_ACTION + ACTION_TYPE_LAUNCH_APP,
                R.id.banner,
                this.messageData,
            )
        }
        if (hasExtendedTemplate(template)) {
            // This must come before buildExtendedView, because setMediaComponent reads the media
            // from the extended field and not from the argument.
            extended = template.extended
            val extendedLayoutView = buildExtendedView(template.extended)
            extendedViews = extendedLayoutView
            RichPushComponentUtil.setActionClickIntent(
                context,
                notificationId,
                extendedLayoutView,
                "extended_container" + ACTION_TYPE_OPEN_COUNT,
                R.id.banner,
                this.messageData,
            )
        }

        // Images loaded while the views were being built are shown now that the views are set.
        buildingViews = false
        // Each queued pair triggers its own repost. A banner image that has both a placeholder and
        // a source queues the placeholder first, so the real image is posted last.
        pendingImages.toList().forEach { (view, image) -> showAudioNotification(view, image) }
        pendingImages.clear()

        // This initial post uses views without any bitmap. It is skipped for preload media,
        // leaving the image-driven reposts as the only posts.
        if (!preload && channelId != null) {
            RichPushNotificationBuilder.create(context)
                .setBroadcastAction(null, "AudioPlay" + notificationId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                .setClickPendingIntent(extendedViews, R.id.expanded)
                .setTimestamp(timestamp)
                .initNotification(
                    bannerViews,
                    extendedViews,
                    channelId,
                    smallIconId,
                )
                .setNotificationId(notificationId)
                .build()
                .buildNotifWithDeleteIntent()
        }

        // The entry is keyed by the id as a string and replaces any earlier entry for that id.
        // Dark mode is captured as it is at this moment.
        richPayloadMap[notificationId.toString()] =
            NotificationPayload(
                notificationId,
                smallIconId,
                DarkModeChecker.isDarkMode(context),
                messageData,
                timestamp,
            )
    }

    fun setSmallIconId(iconId: Int) {
        smallIconId = iconId
    }

    internal fun setTimeStamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    /**
     * Only the "_rich_template" entry is read; a missing key or the literal "{}" gives null.
     * Malformed JSON makes Gson throw, and nothing here catches it.
     */
    private fun parseRichTemplate(messageData: Map<String, String>?): Template? {
        if (messageData == null) return null

        val richTemplate = messageData[RICH_TEMPLATE_KEY]

        if (richTemplate != null && !richTemplate.equals("{}", ignoreCase = true)) {
            return Gson().fromJson(richTemplate, Template::class.java)
        }

        return null
    }

    /**
     * The layout comes from the banner id, and media is used only when its type is "image". The
     * placeholder is loaded before the real image, so its post, or its queued entry, comes first.
     */
    private fun buildBannerView(banner: Banner?): RemoteViews {
        val bannerLayoutView = RemoteViews(
            context.packageName,
            RichPushComponentUtil.getTemplateId(banner?.id),
        )

        // show media (only for image type)
        val bannerMedia = banner?.media01
        if (bannerMedia?.type == "image") {
            // Overwritten later if the extended media is also an image.
            preload = bannerMedia.preload
            RichPushComponentUtil.setMediaAlternativeText(context, bannerLayoutView, bannerMedia, R.id.base_layout)
            setBackgroundColor(bannerLayoutView, bannerMedia)
            bannerLayoutView.setOnClickPendingIntent(
                R.id.media,
                RichPushComponentUtil.createMediaActionIntent(
                    context,
                    notificationId,
                    messageData,
                    bannerMedia,
                ),
            )
            // Both loads share the same view, and the template type "banner" keeps their cache
            // keys apart from those of the extended view.
            setPlaceholderImage(bannerLayoutView, bannerMedia, "banner")
            setMediaImage(bannerLayoutView, bannerMedia, "banner")
        }

        // show text01
        val bannerText01 = banner?.text01
        if (bannerText01 != null) {
            RichPushComponentUtil.setTextContent(
                context,
                bannerLayoutView,
                bannerText01,
                R.id.title,
                R.id.title_box,
            )
        }

        // show text02
        val bannerText02 = banner?.text02
        if (bannerText02 != null) {
            RichPushComponentUtil.setTextContent(
                context,
                bannerLayoutView,
                bannerText02,
                R.id.body,
                R.id.body_box,
            )
        }
        return bannerLayoutView
    }

    private fun buildExtendedView(extended: Extended?): RemoteViews {
        // Unlike hasExtendedTemplate, which checks the id alone, the layout choice here also takes
        // the media type into account.
        val extendedLayoutView = RemoteViews(
            context.packageName,
            RichPushComponentUtil.getTemplateId(extended?.id, extended?.media01?.type),
        )
        val extTxt01 = extended?.text01
        if (extTxt01 != null) {
            RichPushComponentUtil.setTextContent(
                context,
                extendedLayoutView,
                extTxt01,
                R.id.title,
                R.id.title_box,
            )
        }

        val extTxt02 = extended?.text02
        if (extTxt02 != null) {
            RichPushComponentUtil.setTextContent(
                context,
                extendedLayoutView,
                extTxt02,
                R.id.body,
                R.id.body_box,
            )
        }

        // Media, placeholder and audio are applied here, before the button setup below.
        setMediaComponent(extendedLayoutView)

        // A "static" button layout hides all three button boxes before setExtendedButtons runs.
        if (extended?.buttonLayout == "static") {
            extendedLayoutView.setViewVisibility(R.id.button01_box, View.INVISIBLE)
            extendedLayoutView.setViewVisibility(R.id.button02_box, View.INVISIBLE)
            extendedLayoutView.setViewVisibility(R.id.button03_box, View.INVISIBLE)
        }

        // The broadcast goes out every time an extended view is built, before its buttons are set.
        sendRichActionBroadcast()

        if (extended != null) {
            RichPushComponentUtil.setExtendedButtons(
                context,
                extendedLayoutView,
                extended,
                messageData,
                notificationId,
            )
        }

        return extendedLayoutView
    }

    private fun hasBannerTemplate(template: Template?): Boolean {
        // A template id of -1 means the banner id maps to no layout, and the part is then treated
        // as absent.
        return (
            template?.banner != null &&
                RichPushComponentUtil.getTemplateId(template.banner?.id) != -1
            )
    }

    private fun hasExtendedTemplate(template: Template?): Boolean {
        return (
            template?.extended != null &&
                RichPushComponentUtil.getTemplateId(template.extended?.id) != -1
            )
    }

    /**
     * Check if this push notification is rich or not.
     * @return true if push notification is rich, otherwise false.
     */
    fun isRichPushNotification(messageData: Map<String, String>?): Boolean {
        val template = parseRichTemplate(messageData)
        return hasBannerTemplate(template) && hasExtendedTemplate(template)
    }

    /**
     * Any media01 gets its placeholder regardless of type. Then an image path, or an audio path,
     * is taken, and media02 is checked for audio last. If both media are audio, the receiver is
     * started twice and audioUrl ends as media02's source.
     */
    internal fun setMediaComponent(extendedLayoutView: RemoteViews) {
        val extendedMedia = extended?.media01
        if (extendedMedia != null) {
            setPlaceholderImage(extendedLayoutView, extendedMedia, "extended")
        }
        if (extendedMedia?.type == "image") {
            preload = extendedMedia.preload
            setBackgroundColor(extendedLayoutView, extendedMedia)
            RichPushComponentUtil.setMediaAlternativeText(
                context,
                extendedLayoutView,
                extendedMedia,
                R.id.base_layout,
            )
            setMediaImage(extendedLayoutView, extendedMedia, "extended")
            extendedLayoutView.setOnClickPendingIntent(
                R.id.media,
                RichPushComponentUtil.createMediaActionIntent(
                    context,
                    notificationId,
                    messageData,
                    extendedMedia,
                ),
            )
        } else if (extendedMedia?.type == "audio") {
            setBackgroundColor(extendedLayoutView, extendedMedia)
            setAudioMedia(extendedLayoutView, extendedMedia)
        }
        setBigContentAudio(extendedLayoutView)
    }

    /**
     * media02 is used only for audio; any other type is ignored.
     */
    private fun setBigContentAudio(customBigContentView: RemoteViews) {
        val extendedAudio = extended?.media02
        if (extendedAudio == null) return

        if (extendedAudio.type == "audio") {
            setAudioMedia(customBigContentView, extendedAudio)
        }
    }

    private fun setAudioMedia(
        customContentView: RemoteViews,
        audioMedia: Media,
    ) {
        // only mp3 sources are played, the dark mode source is preferred when dark mode is on
        val imageUrl = if (DarkModeChecker.isDarkMode(context) &&
            !audioMedia.sourceDarkMode.isNullOrEmpty() &&
            MimeTypeMap.getFileExtensionFromUrl(audioMedia.sourceDarkMode) == "mp3"
        ) {
            audioMedia.sourceDarkMode
        } else if (!audioMedia.source.isNullOrEmpty() &&
            MimeTypeMap.getFileExtensionFromUrl(audioMedia.source) == "mp3"
        ) {
            audioMedia.source
        } else {
            null
        }
        // With no usable mp3 source, neither audioUrl nor the receiver nor the disable view
        // changes.
        if (imageUrl != null) {
            audioUrl = imageUrl
            startAudioReceiver()
            customContentView.setViewVisibility(R.id.audio_disable_view, View.VISIBLE)
        }
    }

    /**
     * The dark background is preferred only in dark mode and when it is non-empty. The parsed
     * colour is applied to the media view through RemoteViews.setInt with the setter name.
     */
    private fun setBackgroundColor(
        customBigContentView: RemoteViews,
        media: Media,
    ) {
        val drawableBgId = if (DarkModeChecker.isDarkMode(context) && !media.backgroundDarkMode.isNullOrEmpty()) {
            media.backgroundDarkMode
        } else if (!media.background.isNullOrEmpty()) {
            media.background
        } else {
            null
        }
        if (drawableBgId != null) {
            customBigContentView.setInt(
                R.id.media,
                "setBackgroundColor",
                ColorParser.parseColor(drawableBgId),
            )
        }
    }

    /**
     * The placeholder is loaded only when it is non-empty, under the cache key
     * "<templateType>placeholder<id>".
     */
    internal fun setPlaceholderImage(
        customContentView: RemoteViews,
        media: Media,
        templateType: String,
    ) {
        val imageUrl = media.placeholder

        if (!imageUrl.isNullOrEmpty()) {
            loadCachedBitmap(customContentView, imageUrl, templateType, true)
        }
    }

    /**
     * Unlike audio, no extension filter applies here; the dark source is preferred in dark mode,
     * and with no source nothing is loaded.
     */
    private fun setMediaImage(
        customContentView: RemoteViews,
        media: Media,
        templateType: String,
    ) {
        val imageUrl = if (DarkModeChecker.isDarkMode(context) && !media.sourceDarkMode.isNullOrEmpty()) {
            media.sourceDarkMode
        } else if (!media.source.isNullOrEmpty()) {
            media.source
        } else {
            null
        }
        if (imageUrl != null) {
            loadCachedBitmap(customContentView, imageUrl, templateType, false)
        }
    }

    /**
     * For id 42 and the banner, the keys are "bannerplaceholder42" and "banner42". They hold no
     * URL, so any source for the same id and type reuses the first cached bitmap. A hit is shown
     * as is, without scaling or re-caching.
     */
    private fun loadCachedBitmap(
        customContentView: RemoteViews,
        src: String?,
        templateType: String,
        isPlaceholder: Boolean,
    ) {
        if (isPlaceholder) {
            val cachedImage: Bitmap? = BitmapCache.getBitmap(templateType + "placeholder" + notificationId)
            if (cachedImage != null) {
                showAudioNotification(customContentView, cachedImage)
            } else {
                loadImageFromSource(
                    customContentView,
                    src,
                    templateType,
                    isPlaceholder,
                )
            }
        } else {
            val cachedImage: Bitmap? = BitmapCache.getBitmap(templateType + notificationId)
            if (cachedImage != null) {
                showAudioNotification(customContentView, cachedImage)
            } else {
                loadImageFromSource(
                    customContentView,
                    src,
                    templateType,
                    isPlaceholder,
                )
            }
        }
    }

    /**
     * Source can be a drawable or mipmap resource, a local file path,
     * or an image URL (http, https) to download.
     */
    private fun loadImageFromSource(
        customContentView: RemoteViews,
        src: String?,
        templateType: String,
        isPlaceholder: Boolean,
    ) {
        if (src == null) return
        when {
            DarkModeChecker.getDrawableResId(context, src) != 0 -> {
                cacheAndSetBitmap(
                    customContentView,
                    BitmapFactory.decodeResource(
                        context.resources,
                        DarkModeChecker.getDrawableResId(context, src),
                    ),
                    templateType,
                    isPlaceholder,
                )
            }

            DarkModeChecker.getMipmapResId(context, src) != 0 -> {
                cacheAndSetBitmap(
                    customContentView,
                    BitmapFactory.decodeResource(
                        context.resources,
                        DarkModeChecker.getMipmapResId(context, src),
                    ),
                    templateType,
                    isPlaceholder,
                )
            }

            // A string with "http" anywhere skips the file lookup, even if such a file exists.
            src.contains("http").not() && (DarkModeChecker.getFilePath(context, src) != null) -> {
                val path = DarkModeChecker.getFilePath(context, src)
                if (path != null) {
                    val file = File(path)
                    cacheAndSetBitmap(
                        customContentView,
                        BitmapFactory.decodeFile(file.absolutePath),
                        templateType,
                        isPlaceholder,
                    )
                }
            }

            else -> {
                val extension = MimeTypeMap.getFileExtensionFromUrl(src)
                if (extension.contains("jpg") or
                    extension.contains("jpeg") or
                    extension.contains("png")
                ) {
                    setHttpImage(customContentView, src, templateType, isPlaceholder)
                } else {
                    // An unsupported source is logged, setContentVisibility is called with true on
                    // the view, and no image post happens for it.
                    logger.info(context.getString(R.string.invalid_image_warning))
                    RichPushComponentUtil.setContentVisibility(customContentView, true)
                }
            }
        }
    }

    /* set IMG into Notification */
    internal fun setHttpImage(
        customView: RemoteViews,
        imageUrl: String?,
        templateType: String,
        isPlaceHolder: Boolean,
        pushUtil: PushUtils = PushUtils,
    ): Future<Bitmap> {
        // The worker opens the URL and decodes the response body into a bitmap. Success goes
        // through cacheAndSetBitmap like local images. Failure logs the error, reports it to
        // PushManager.errorHandler, and reposts without an image.
        return pushUtil.submitTask(
            workerFunction = {
                val url = URL(imageUrl)
                (url.openConnection() as HttpURLConnection).run {
                    doInput = true
                    connect()
                    BitmapFactory.decodeStream(inputStream)
                }
            },
            onSuccess = {
                cacheAndSetBitmap(customView, it, templateType, isPlaceHolder)
            },
            onFailed = {
                logger.error(it, context.getString(R.string.http_image_exception))
                PushManager.errorHandler?.invoke(
                    PushManager.PushException(
                        context.getString(R.string.http_image_exception),
                        it,
                    ),
                )
                RichPushComponentUtil.setContentVisibility(customView, true)
                channelId?.let {
                    // The failure repost goes through the builder directly and never through
                    // showAudioNotification, so it ignores buildingViews and posts with whatever
                    // views exist at that moment.
                    RichPushNotificationBuilder.create(context)
                        .setBroadcastAction(null, "AudioPlay" + notificationId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                        .setClickPendingIntent(extendedViews, R.id.expanded)
                        .setTimestamp(timestamp)
                        .initNotification(
                            bannerViews,
                            extendedViews,
                            it,
                            smallIconId,
                            banner?.text01?.content,
                        )
                        .setNotificationId(notificationId)
                        .build()
                        .buildNotifWithDeleteIntent()
                }
            },
        )
    }

    /**
     * Each call builds a fresh builder that carries the given bitmap for the given view, plus the
     * current banner and extended views and the same notificationId, so successive images repost
     * the same notification.
     */
    private fun showAudioNotification(
        customView: RemoteViews,
        mCachedImage: Bitmap?,
    ) {
        if (buildingViews) {
            pendingImages.add(customView to mCachedImage)
            return
        }
        // A local copy is taken because channelId is a mutable field, and let needs a stable
        // value.
        val channelIdSafe = channelId
        channelIdSafe?.let {
            RichPushNotificationBuilder.create(context)
                .setBroadcastAction(null, "AudioPlay" + notificationId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                .setClickPendingIntent(extendedViews, R.id.expanded)
                .setImageBitmap(customView, mCachedImage)
                .setTimestamp(timestamp)
                .initNotification(
                    bannerViews,
                    extendedViews,
                    it,
                    smallIconId,
                    banner?.text01?.content,
                )
                .setNotificationId(notificationId)
                .build()
                .buildNotifWithDeleteIntent()
        }
    }

    /**
     * Bitmaps over 2,500,000 bytes are scaled first. A 1000×1000 ARGB_8888 image has 4,000,000
     * bytes and is scaled, while a 700×700 image has 1,960,000 bytes and is kept. The possibly
     * scaled bitmap is cached and posted. A null bitmap skips scaling but is still passed to
     * cacheBitmap and showAudioNotification.
     */
    private fun cacheAndSetBitmap(
        customView: RemoteViews,
        cachedImage: Bitmap?,
        templateType: String,
        isPlaceHolder: Boolean,
    ) {
        var image = cachedImage
        if (image != null && (image.allocationByteCount > 2500000)) {
            image = RichPushComponentUtil.scaleBitmap(image)
        }
        if (isPlaceHolder) {
            BitmapCache.cacheBitmap(templateType + "placeholder" + notificationId, image)
        } else {
            BitmapCache.cacheBitmap(templateType + notificationId, image)
        }

        showAudioNotification(customView, image)
    }

    companion object {
        /**
         * One map shared by all instances, keyed by the notification id string; entries are added
         * in showRichPushNotification and never removed here.
         */
        internal var richPayloadMap = mutableMapOf<String, NotificationPayload>()

        /**
         * Returns the same mutable map typed as a read-only Map, so callers see later additions.
         */
        fun getRichPayloadMap(): Map<String, NotificationPayload> {
            return richPayloadMap
        }

        /* for custom media action */
        const val MEDIA_ACTION = "com.valvilio.tech.mobile.push.rich.media_action"

        /* for custom button(s) action */
        const val BUTTON_01_ACTION = "com.valvilio.tech.mobile.push.rich.button_01_action"
        const val BUTTON_02_ACTION = "com.valvilio.tech.mobile.push.rich.button_02_action"
        const val BUTTON_03_ACTION = "com.valvilio.tech.mobile.push.rich.button_03_action"

        /* for action click from Banner Tab(s) */
        const val BANNER_CONTAINER_ACTION = "banner_container"

        /* for rich template payload */
        const val RICH_TEMPLATE_KEY = "_rich_template"

        /**
         * Used both as the broadcast action and as the extra key for the notification id.
         */
        const val RICH_PUSH_ACTION = "com.valvilio.tech.mobile.push.rich.action"

        /* Action types */
        const val ACTION_TYPE_LAUNCH_APP = "launch_app"
        const val ACTION_TYPE_LINK = "link"
        const val ACTION_TYPE_CALLBACK = "callback"
        const val ACTION_TYPE_NO_ACTION = "no_action"
        /**
         * The action types are appended to container names to form click action strings, as with
         * "extended_container" + "open_count".
         */
        const val ACTION_TYPE_OPEN_COUNT = "open_count"
    }
}
