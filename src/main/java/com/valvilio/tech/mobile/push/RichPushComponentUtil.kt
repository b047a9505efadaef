package com.valvilio.tech.mobile.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvilio.tech.mobile.push.model.richcomponent.Button
import com.valvilio.tech.mobile.push.model.richcomponent.Extended
import com.valvilio.tech.mobile.push.model.richcomponent.Media
import com.valvilio.tech.mobile.push.model.richcomponent.Text
import utils.DarkModeChecker as ContextExtension
import utils.ColorParser
import java.lang.reflect.Type

internal object RichPushComponentUtil {

    private const val MAX_WIDTH = 400
    private const val MAX_HEIGHT = 210

    private const val DEFAULT_TEXT_SIZE_MAX = 15f
    private const val COLOR_SUCCESS = "#047205"
    private const val COLOR_INFO = "#006497"
    private const val COLOR_WARNING = "#A35E04"
    private const val COLOR_BLACK = "#000000"
    private const val COLOR_WHITE = "#FFFFFF"
    private const val BUTTON_STYLE_DARK = "dark"
    private const val BUTTON_STYLE_LIGHT = "light"
    private const val BANNER_TEMPLATE_01 = "template_banner_01"
    private const val BANNER_TEMPLATE_02 = "template_banner_02"
    private const val EXTENDED_TEMPLATE_01 = "template_extended_01"
    private const val EXTENDED_TEMPLATE_02 = "template_extended_02"
    private const val EXTENDED_TEMPLATE_03 = "template_extended_03"
    private const val EXTENDED_TEMPLATE_04 = "template_extended_04"

    private val log = PushLogger(RichPushComponentUtil::class.java.simpleName)

    /**
     * Applies the style mentioned in the rich payload to the text.
     * @param text payload
     * @param type given style
     */
    fun getTextStyle(text: String?, type: String?): CharSequence {
        // Only these exact lowercase strings apply a style. Anything else, including null, gives
        // normal weight.
        val style = when (type) {
            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "bold|italic" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
        // The span covers the whole text from 0 to its length.
        return SpannableString(text ?: "").apply {
            text?.let { setSpan(StyleSpan(style), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }

    /**
     * Fetches particular text size.
     * @param expectedSize size unit
     */
    fun getSizeUnit(expectedSize: String?): Double = when (expectedSize) {
        "xsmall" -> 7.0
        "small" -> 9.0
        "large" -> 13.0
        "xlarge" -> DEFAULT_TEXT_SIZE_MAX.toDouble()
        else -> 11.0
    }

    /**
     * Sets text alignment based on user input align type from payload.
     * @param alignType
     */
    fun getAlignment(alignType: String?): Int = when (alignType) {
        "center" -> Gravity.CENTER
        "right" -> Gravity.END
        else -> Gravity.START
    }

    /**
     * Based on template type returning associated custom xml file.
     * @param templateId user input set for the template_id in payload.
     */
    fun getTemplateId(templateId: String?, mediaType: String? = "image"): Int {
        // Unknown or null template ids return -1, which callers must treat as "no layout".
        return when (templateId) {
            BANNER_TEMPLATE_01 -> R.layout.push_template_banner_01
            BANNER_TEMPLATE_02 -> R.layout.push_template_banner_02
            EXTENDED_TEMPLATE_01 -> when {
                // Android 12 and above use the _v_12 variants of this layout.
                SDK_INT < Build.VERSION_CODES.S ->
                    R.layout.push_template_extended_01
                else ->
                    R.layout.push_template_extended_01_v_12
            }
            EXTENDED_TEMPLATE_02 -> when {
                SDK_INT < Build.VERSION_CODES.S ->
                    R.layout.push_template_extended_02
                else ->
                    R.layout.push_template_extended_02_v_12
            }
            EXTENDED_TEMPLATE_03 -> when {
                // Audio media uses the reduced-space variant of template 03, which has no Android
                // 12 variant.
                mediaType == "audio" -> R.layout.push_template_extended_03_reduce_space
                else -> R.layout.push_template_extended_03
            }
            EXTENDED_TEMPLATE_04 -> when {
                SDK_INT < Build.VERSION_CODES.S ->
                    R.layout.push_template_extended_04
                else ->
                    R.layout.push_template_extended_04_v_12
            }
            else -> -1
        }
    }

    /**
     * Sets the text styles, size and color in all the 3 text fields in Extended Template with below params.
     * @param context to access string functions.
     * @param contentView custom banner view.
     * @param text payload content.
     * @param textId resource id of the text field.
     * @param containerId resource id of the text container.
     */
    fun setTextContent(context: Context, contentView: RemoteViews?, text: Text?, textId: Int, containerId: Int) {
        // Nothing is changed when either the view or the text is null.
        if (contentView != null && text != null) {
            // Set text to textView with style applied.
            text.style?.let {
                // Content is set only when a style is given. Without a style, the layout's
                // existing text is left in place.
                contentView.setTextViewText(
                    textId, getTextStyle(text.content, text.style)
                )
            }
            // Set text size to textView
            text.size?.let {
                // Sizes are applied in sp and range from 7 for xsmall to 15 for xlarge. Unknown
                // values get 11.
                contentView.setTextViewTextSize(
                    textId, TypedValue.COMPLEX_UNIT_SP, getSizeUnit(text.size).toFloat()
                )
            }
            // Set text color to textView
            val textColor = when {
                // The dark-mode color wins only in dark mode and only if it is non-empty.
                // Otherwise the regular color is used, and if that is empty the layout color is
                // kept.
                ContextExtension.isDarkMode(context) && text.colorDarkMode.isNullOrEmpty().not() -> text.colorDarkMode
                text.color.isNullOrEmpty().not() -> text.color
                else -> null
            }
            textColor?.let {
                contentView.setTextColor(
                    textId, ColorParser.parseColor(textColor)
                )
            }
            // Set background color if mentioned
            val backgroundColor = when {
                // Background follows the same dark-mode-first rule and is applied to the
                // container, not the text view.
                ContextExtension.isDarkMode(context) && text.backgroundDarkMode.isNullOrEmpty().not() ->
                    text.backgroundDarkMode
                text.background.isNullOrEmpty().not() -> text.background
                else -> null
            }
            backgroundColor?.let {
                contentView.setInt(
                    containerId, "setBackgroundColor", ColorParser.parseColor(backgroundColor)
                )
            }
        }
    }

    /**
     * Sets button display properties like label, visibility, background and text color for each button.
     * @param customBigContentView custom extended view
     * @param button single button data
     * @param buttonId single button resource id
     * @param buttonTextId single button text resource id
     */
    fun setButtonProperty(
        customBigContentView: RemoteViews,
        button: com.valvilio.tech.mobile.push.model.richcomponent.Button?,
        buttonId: Int,
        buttonTextId: Int
    ) {
        // The label and visibility are set before the style check, so a button without a style is
        // still shown with its label.
        customBigContentView.setTextViewText(buttonTextId, button?.label)
        customBigContentView.setViewVisibility(buttonId, View.VISIBLE)

        if (button?.style == null) {
            return
        }

        when (button.style) {
            // The dark style pairs the colored round background with black text.
            BUTTON_STYLE_DARK -> {
                customBigContentView.setInt(
                    buttonTextId, "setBackgroundResource",
                    buttonResourceId(button.color)
                )
                customBigContentView.setTextColor(buttonTextId, Color.BLACK)
            }
            // The light style pairs the colored round background with white text.
            BUTTON_STYLE_LIGHT -> {
                customBigContentView.setInt(
                    buttonTextId, "setBackgroundResource",
                    buttonResourceId(button.color)
                )
                customBigContentView.setTextColor(buttonTextId, Color.WHITE)
            }
            else -> {
                // For any other style, only the text color is applied from the payload, and only
                // if it is non-empty.
                if (button.color.isNullOrEmpty().not()) {
                    customBigContentView.setTextColor(
                        buttonTextId,
                        ColorParser.parseColor(button.color.toString())
                    )
                }
            }
        }
    }

    /**
     * Based on color code returning available resource file.
     * @param color payload data for the color.
     */
    internal fun buttonResourceId(color: String?): Int {
        // Matching is exact and case-sensitive against the uppercase hex constants. Any other
        // color, including null, gets the crimson red drawable.
        return when (color) {
            COLOR_BLACK -> R.drawable.push_round_button_black
            COLOR_SUCCESS -> R.drawable.push_round_button_success
            COLOR_INFO -> R.drawable.push_round_button_info
            COLOR_WARNING -> R.drawable.push_round_button_warning
            COLOR_WHITE -> R.drawable.push_round_button_white
            else -> R.drawable.push_round_button_crimson_red
        }
    }

    /**
     * Distinct button based on their index and set deeplink to each of them.
     * @param context from where the push triggered.
     * @param customBigContentView custom extended view
     * @param extended extended template fields
     * @param messageData message data
     * @param notificationId current notification index
     */
    fun setExtendedButtons(
        context: Context,
        customBigContentView: RemoteViews,
        extended: Extended,
        messageData: Map<String, String>,
        notificationId: Int
    ) {
        // Each of the three buttons is configured only when its isVisible flag is true. A button
        // that is not visible keeps the layout's defaults and gets no click action.
        if (
            extended.button01 != null && extended.button01?.isVisible == true
        ) {
            setButtonProperty(
                customBigContentView, extended.button01, R.id.button_01, R.id.button_text_01
            )

            createAction(
                context,
                customBigContentView,
                R.id.button_01,
                extended.button01,
                "com.valvilio.tech.mobile.push.rich.button_01_action",
                messageData,
                notificationId
            )
        }

        if (
            extended.button02 != null && extended.button02?.isVisible == true
        ) {
            setButtonProperty(
                customBigContentView, extended.button02, R.id.button_02, R.id.button_text_02
            )

            createAction(
                context,
                customBigContentView,
                R.id.button_02,
                extended.button02,
                "com.valvilio.tech.mobile.push.rich.button_02_action",
                messageData,
                notificationId
            )
        }

        if (
            extended.button03 != null && extended.button03?.isVisible == true
        ) {
            setButtonProperty(
                customBigContentView, extended.button03, R.id.button_03, R.id.button_text_03
            )

            createAction(
                context,
                customBigContentView,
                R.id.button_03,
                extended.button03,
                "com.valvilio.tech.mobile.push.rich.button_03_action",
                messageData,
                notificationId
            )
        }
    }

    /**
     * Wires a click on viewId to open tracking. The action string gets notificationId appended, so
     * each notification gets its own PendingIntent even though the request code is always 0.
     */
    fun setActionClickIntent(
        context: Context,
        notificationId: Int,
        contentView: RemoteViews?,
        actionName: String,
        viewId: Int,
        data: Map<String, String>
    ) {
        val intent: PendingIntent?

        if (actionName.contains("launch_app") && SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and above the app is launched directly instead of through a broadcast.
            intent = createActivityIntent(
                context, "$actionName$notificationId", data, notificationId.toString()
            )
        } else {
            // Broadcast pending intent for open and callback action.
            intent = PushEventTracker.buildOpenCountIntent(
                context,
                "$actionName$notificationId",
                notificationId.toString(),
                data
            )
        }

        contentView?.setOnClickPendingIntent(viewId, intent)
    }

    fun createMediaActionIntent(
        context: Context,
        notificationId: Int,
        messageData: Map<String, String>,
        media01: Media
    ): PendingIntent {

        // Default intent is the open_count broadcast. It is kept when the media has no action or
        // an action type not listed below.
        var pendingIntent =
            getBroadcastPendingIntent(
                context,
                "com.valvilio.tech.mobile.push.rich.media_action" + "open_count$notificationId",
                Gson().toJson(messageData, Map::class.java)
            )

        when (media01.action?.type) {
            "callback" -> {
                pendingIntent =
                    getBroadcastPendingIntent(
                        context,
                        "com.valvilio.tech.mobile.push.rich.media_action" + "callback$notificationId",
                        Gson().toJson(messageData, Map::class.java)
                    )
            }
            "launch_app" -> {
                pendingIntent = createActivityIntent(
                    context,
                    "com.valvilio.tech.mobile.push.rich.media_action" + "launch_app$notificationId",
                    messageData,
                    notificationId.toString()
                )
            }
            "link" -> {
                // linkIntent for deeplink URL associated with @media_01.
                if (SDK_INT < Build.VERSION_CODES.S) {
                    pendingIntent = getLinkBroadcastPendingIntent(
                        context,
                        "com.valvilio.tech.mobile.push.rich.media_action" + "link$notificationId",
                        media01.action?.uri,
                        messageData
                    )
                } else {
                    // From Android 12 the link opens straight in an activity, not through the
                    // broadcast receiver.
                    pendingIntent = getLinkActivityPendingIntent(context, media01.action?.uri)
                }
            }
        }

        return pendingIntent
    }

    /**
     * Creates action for buttons based on their type.
     * @param context from where the push triggered.
     * @param customBigContentView custom extended view.
     * @param buttonId resource of the button.
     * @param button button payload data.
     * @param actionName intent key which decrees the type.
     * @param messageData message data
     * @param notificationId current notification index
     */
    private fun createAction(
        context: Context,
        customBigContentView: RemoteViews,
        buttonId: Int,
        button: Button?,
        actionName: String,
        messageData: Map<String, String>,
        notificationId: Int
    ) {
        // A button with no action type is broadcast under the launch_app suffix, not no_action.
        // Only an explicit "no_action" type gets the no_action suffix.
        if (button?.action?.type == null) {
            // Without an action type the click is broadcast as a launch_app action.
            val noActionIntent =
                getBroadcastPendingIntent(
                    context,
                    "$actionName" + "launch_app$notificationId",
                    Gson().toJson(messageData, Map::class.java)
                )
            customBigContentView.setOnClickPendingIntent(buttonId, noActionIntent)
            return
        } else if (button.action?.type == "no_action") {
            val noActionIntent =
                getBroadcastPendingIntent(
                    context,
                    "$actionName" + "no_action$notificationId",
                    Gson().toJson(messageData, Map::class.java)
                )
            customBigContentView.setOnClickPendingIntent(buttonId, noActionIntent)
            return
        }

        // Any type other than callback and link, including unknown strings, falls through to
        // launching the app.
        when (button.action?.type) {
            "callback" -> {
                // Callback action is delivered through a broadcast.
                val callBackIntent =
                    getBroadcastPendingIntent(
                        context,
                        "$actionName" + "callback$notificationId",
                        Gson().toJson(messageData, Map::class.java)
                    )
                customBigContentView.setOnClickPendingIntent(buttonId, callBackIntent)
            }
            "link" -> {
                // linkIntent for deeplink URL associated with the button.
                if (SDK_INT < Build.VERSION_CODES.S) {
                    val linkIntent =
                        getLinkBroadcastPendingIntent(
                            context, "$actionName" + "link$notificationId", button.action?.uri,
                            messageData
                        )
                    customBigContentView.setOnClickPendingIntent(buttonId, linkIntent)
                } else {
                    val linkIntent = getLinkActivityPendingIntent(context, button.action?.uri)
                    customBigContentView.setOnClickPendingIntent(buttonId, linkIntent)
                }
            }
            else -> {
                // launchIntent for deeplink url launch action to the app.
                val launchIntent =
                    createActivityIntent(
                        context,
                        "$actionName" + "launch_app$notificationId",
                        messageData,
                        null
                    )
                customBigContentView.setOnClickPendingIntent(buttonId, launchIntent)
            }
        }
    }

    /**
     * Creates a Link intent action.
     *
     * @param context from where the push triggered.
     * @param actionName intent action, also used as the extra key.
     * @param uri associate url.
     * @param messageData message data
     */
    internal fun getLinkBroadcastPendingIntent(
        context: Context?,
        actionName: String?,
        uri: String?,
        messageData: Map<String, String>
    ): PendingIntent {

        // The URI is stored under the action name plus "uri". The message data JSON is stored
        // under the action name itself, so the receiver must read both keys using the incoming
        // action.
        return Intent(context, RichPushActionsReceiver::class.java).run {
            this.action = actionName
            putExtra("${actionName}uri", uri)
            putExtra(actionName, Gson().toJson(messageData, Map::class.java))

            // Request code is always 0, and Intent equality ignores extras. Two intents with the
            // same action and receiver therefore share one PendingIntent, and FLAG_UPDATE_CURRENT
            // replaces its extras. Distinct actions come only from the notificationId in
            // actionName.
            PendingIntent.getBroadcast(
                context,
                0,
                this,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Creates a Link intent action.
     *
     * @param context from where the push triggered.
     * @param uri associate url.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    internal fun getLinkActivityPendingIntent(context: Context?, uri: String?): PendingIntent {

        // Uri.parse is given the payload URI as is, when present.
        val linkIntent = Intent(Intent.ACTION_VIEW, uri?.let { Uri.parse(it) })
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context, 0, linkIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Creates a broadcast intent action.
     *
     * @param context from where the push triggered.
     * @param actionName intent action, also used as the extra key.
     * @param extraValue Message data map converted into a string.
     */
    fun getBroadcastPendingIntent(
        context: Context?,
        actionName: String?,
        extraValue: String?
    ): PendingIntent {
        // The extra key equals the action, so trackPushOpenCountEvent can read it back with
        // getStringExtra(intent.action).
        return Intent(context, RichPushActionsReceiver::class.java).run {
            this.action = actionName
            putExtra(actionName, extraValue)

            PendingIntent.getBroadcast(
                context,
                0,
                this,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Track open count event.
     *
     * @param context from where the push triggered.
     * @param intent Intent for broadcast of all push open action.
     * @param notificationId current notification index
     */
    fun handleNotificationAction(
        context: Context,
        intent: Intent,
        notificationId: String?
    ) {
        // Intents without an action carry no extra key to read, so they are ignored.
        if (intent.action != null) {
            val mapType: Type = object : TypeToken<HashMap<String, String>>() {}.type
            val collapseKeyProperties = CollapseKeyStore(context)
            // A stored value of -1 counts as not yet tracked. Any other stored value means this
            // notification's open was already counted, so the event is not sent twice.
            val alreadyTracked = notificationId != null &&
                collapseKeyProperties.getValue(notificationId) != null &&
                collapseKeyProperties.getValue(notificationId).toString().toLong() != -1L

            val messageData: HashMap<String, String>? =
                Gson().fromJson(intent.getStringExtra(intent.action), mapType)

            // Payloads carrying "_rich_template" are reported as rich push. All others are
            // reported as plain push.
            if (messageData != null && !alreadyTracked) {
                if (messageData.containsKey("_rich_template"))
                    PushEventTracker.trackRichPushEvent(
                        messageData,
                        PushEventTracker.notifyEventType
                    )
                else
                    PushEventTracker.trackPushEvent(
                        messageData,
                        PushEventTracker.notifyEventType
                    )

                // Track push open count.
                collapseKeyProperties.removeExpiredEntries()
                // The timestamp is recorded only if no entry exists, and expired entries are
                // dropped first.
                if (collapseKeyProperties.hasValue(notificationId).not()) {
                    collapseKeyProperties.putValue(notificationId, System.currentTimeMillis().toString())
                }
            }
        }
    }

    /**
     * Remove the notification.
     *
     * @param notificationId the notification id
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        val notificationManager: NotificationManager =
            context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as
                NotificationManager

        notificationManager.cancel(notificationId)
    }

    /**
     * Checks if particular notification is active.
     *
     * @param context to access the notification manager
     * @param notificationId the notification id
     * @return [Boolean] true or false whether the notification is active or not
     */
    fun isNotificationActive(context: Context, notificationId: Int): Boolean {

        return getNotificationManager2(context).activeNotifications
            .any { notification -> notification.id == notificationId }
    }

    /**
     * Parses the notification id, returning -1 if it is not a number.
     */
    fun parseNotificationId(notificationId: String): Int {
        // Any non-numeric id, such as "abc", is logged, reported to errorCallback and returns -1.
        return try {
            notificationId.toInt()
        } catch (e: NumberFormatException) {
            log.error(e, "Failed to parse notification id.", e)
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to parse notification id", e))
            -1
        }
    }

    fun createActivityIntent(
        context: Context,
        actionName: String,
        messageData: Map<String, String>,
        notificationId: String?
    ): PendingIntent {

        // makeRestartActivityTask clears the existing task and starts the app's launcher activity
        // at its root.
        return Intent.makeRestartActivityTask(
            Intent(context.packageManager.getLaunchIntentForPackage(context.packageName)).component
        ).run {
            this.action = actionName
            putExtra(actionName, Gson().toJson(messageData, Map::class.java))
            // The notification id is stored under the action name plus "notification_id". Buttons
            // pass null here.
            putExtra("${actionName}notification_id", notificationId)

            return PendingIntent.getActivity(
                context,
                0,
                this,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Set properties for the alternative text to be show if any network error or else the text will not be visible.
     */
    fun setMediaAlternativeText(
        context: Context,
        contentView: RemoteViews,
        media: Media,
        textId: Int
    ) {
        //  Set Alternative text if provided else, leave androidSDK default error message.
        media.alternativeText?.let { text ->
            contentView.setTextViewText(textId, text)

            // Set text size to textView
            media.alternativeTextSize?.let {
                contentView.setTextViewTextSize(
                    textId, TypedValue.COMPLEX_UNIT_SP,
                    getSizeUnit(media.alternativeTextSize).toFloat()
                )
            }

            // Set text color to textView
            val textColor = if (ContextExtension.isDarkMode(context)) {
                // In dark mode, a missing dark-mode color falls back to white. Otherwise it falls
                // back to black, so the alternative text always gets a color when shown.
                when {
                    media.alternativeTextColorDarkMode.isNullOrEmpty().not() ->
                        media.alternativeTextColorDarkMode
                    else -> COLOR_WHITE
                }
            } else {
                when {
                    media.alternativeTextColor.isNullOrEmpty().not() ->
                        media.alternativeTextColor
                    else -> COLOR_BLACK
                }
            }

            textColor?.let {
                contentView.setTextColor(textId, ColorParser.parseColor(textColor))
            }
        }
    }

    /**
     * Display to UI.
     */
    fun setContentVisibility(
        contentView: RemoteViews,
        isFailed: Boolean
    ) {
        // The image and the failure text are toggled in opposite directions, so exactly one of
        // them is visible.
        contentView.setViewVisibility(
            R.id.image_media_01, if (isFailed) View.GONE else View.VISIBLE
        )
        contentView.setViewVisibility(
            R.id.image_loading_fail_text, if (isFailed) View.VISIBLE else View.GONE
        )
    }

    /**
     * Returns true for any existing channel with this id, whatever its settings.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun hasMutedChannel(context: Context, channelId: String?): Boolean =
        getNotificationManager2(context).getNotificationChannel(channelId) != null

    fun getNotificationManager2(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createMutedChannel(context: Context, channelId: String?) {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is low importance. It is created only when no channel with this id
            // exists, so existing user settings for it are kept.
            val channel = NotificationChannel(
                channelId, "MutedChannel", NotificationManager.IMPORTANCE_LOW
            )

            if (!hasMutedChannel(context, channelId)) {
                getNotificationManager2(context).createNotificationChannel(channel)
            }
        }
    }

    fun deleteChannel(context: Context, channelId: String) {
        // Before Android O there are no channels, so this does nothing there.
        if (SDK_INT >= Build.VERSION_CODES.O && hasMutedChannel(context, channelId)) {
            getNotificationManager2(context).deleteNotificationChannel(channelId)
        }
    }

    /**
     * Customized bitmap for image resizing.
     */
    fun scaleBitmap(image: Bitmap): Bitmap {
        val width = image.width
        val height = image.height

        // Each side is clamped on its own, so the aspect ratio is not kept. For example, 800x300
        // becomes 400x210, while 300x100 is left unchanged.
        return Bitmap.createScaledBitmap(
            image, if (width > MAX_WIDTH) MAX_WIDTH else width,
            if (height > MAX_HEIGHT) MAX_HEIGHT else height, true
        )
    }
}
