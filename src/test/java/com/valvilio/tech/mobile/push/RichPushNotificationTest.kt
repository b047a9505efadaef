package com.valvilio.tech.mobile.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.media.MediaPlayer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import jp.co.valvilio.mobile.ecare.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import testing.idleUntil

/** Rich notifications drawn from the payload's template, their buttons, and the open count of their taps. */
@RunWith(RobolectricTestRunner::class)
class RichPushNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val template = """
        {"banner": {"id": "template_banner_01",
                    "text_01": {"content": "Spring sale", "style": "bold"},
                    "text_02": {"content": "Until Sunday", "style": "normal"}},
         "extended": {"id": "template_extended_01",
                      "text_01": {"content": "Spring sale", "style": "bold"},
                      "button_01": {"label": "Open", "visible": true, "style": "dark", "color": "#047205",
                                    "action": {"type": "launch_app"}},
                      "button_02": {"label": "Later", "visible": false}}}
    """.trimIndent()

    private fun show(template: String = this.template): Notification {
        val data = mapOf("_rich_template" to template, "rid" to "r-1")
        val rich = RichPushNotification(app)
        assertTrue(rich.isRichPushNotification(data))
        RichPushComponentUtil.createMutedChannel(app, "rich")
        rich.showRichPushNotification(data, "rich")
        return shadowOf(notifications).allNotifications.single()
    }

    private fun View.text(id: Int) = (findViewById<TextView>(id)).text.toString()

    @Test
    fun drawsTheBannerAndTheExtendedTemplate() {
        val notification = show()
        val banner = notification.contentView.apply(app, FrameLayout(app))
        assertEquals(R.layout.push_template_banner_01, notification.contentView.layoutId)
        assertEquals("Spring sale", banner.text(R.id.title))
        assertEquals("Until Sunday", banner.text(R.id.body))

        val extended = notification.bigContentView.apply(app, FrameLayout(app))
        assertEquals("Open", extended.text(R.id.button_text_01))
        assertEquals(View.VISIBLE, extended.findViewById<View>(R.id.button_01).visibility)
        assertEquals(View.GONE, extended.findViewById<View>(R.id.button_02).visibility)
        assertFalse(RichPushNotification(app).isRichPushNotification(mapOf("title" to "plain")))
    }

    @Test
    fun tappingTheBannerOpensTheAppCountsTheOpenAndRemovesTheNotification() {
        ActivityLifecycleObserver().registerCallbacks(app)
        val notification = show()
        notification.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.banner).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.action!!.startsWith("banner_containerlaunch_app"))

        Robolectric.buildActivity(MainActivity::class.java as Class<out Activity>, opened).create()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // The open is counted once per notification.
        assertTrue(CollapseKeyStore(app).hasValue(opened.getStringExtra(opened.action + "notification_id")))
    }

    @Test
    fun aCallbackButtonHandsTheMessageToTheApp() {
        val notification = show(template.replace("\"launch_app\"", "\"callback\""))
        val id = RichPushNotification.richPayloadMap.keys.last()
        val callback = "com.valvilio.tech.mobile.push.rich.button_01_action$id"
        var message: String? = null
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { message = intent.getStringExtra(callback) }
        }, IntentFilter(callback), Context.RECEIVER_NOT_EXPORTED)
        notification.bigContentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.button_01).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("r-1", JSONObject(message!!).getString("rid"))
    }

    private fun showMedia(media: String): Notification {
        val rich = RichPushNotification(app)
        RichPushComponentUtil.createMutedChannel(app, "rich")
        rich.showRichPushNotification(mapOf("_rich_template" to """
            {"banner": {"id": "template_banner_01", "text_01": {"content": "Listen", "style": "bold"}},
             "extended": {"id": "template_extended_03", "media_01": $media}}""".trimIndent()), "rich")
        idleUntil("the notification") { shadowOf(notifications).allNotifications.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(notifications).allNotifications.last()
    }

    @Test
    fun downloadsTheImageOfTheTemplate() {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        images.createContext("/sale.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        images.start()
        try {
            // A preloaded image holds the notification back until the image is there.
            showMedia("""{"type": "image", "preload": true, "source": "http://127.0.0.1:${images.address.port}/sale.png"}""")
        } finally {
            images.stop(0)
        }
        val id = RichPushNotification.richPayloadMap.keys.last()
        assertEquals(40, BitmapCache.getBitmap("extended$id")!!.width)
    }

    @Test
    fun aPreloadedImageFromTheAppIsShownInTheTemplate() {
        val notification = showMedia("""{"type": "image", "preload": true, "source": "kyc_success"}""")
        assertEquals(R.layout.push_template_banner_01, notification.contentView.layoutId)
        assertEquals(R.layout.push_template_extended_03, notification.bigContentView.layoutId)
        // Ids are the second of posting: leave no image under one that another test may post in.
        BitmapCache.removeBitmap("extended" + RichPushNotification.richPayloadMap.keys.last())
    }

    @Test
    fun playsTheAudioFromTheNotification() {
        val url = "http://127.0.0.1:9/voice.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(75_000, 0))
        showMedia("""{"type": "audio", "source": "$url"}""")
        val id = RichPushNotification.richPayloadMap.keys.last()
        // The play control sends its action to the audio receiver, which starts the player.
        RichPushAudioReceiver().onReceive(app, android.content.Intent("AudioPlay$id"))
        shadowOf(Looper.getMainLooper()).idle()
        val extended = shadowOf(notifications).allNotifications.last().bigContentView.apply(app, FrameLayout(app))
        assertEquals(View.VISIBLE, extended.findViewById<View>(R.id.audio_layout).visibility)
        assertEquals("01:15", extended.text(R.id.audio_duration))
        assertEquals(R.drawable.push_audio_pause, shadowOf(extended.findViewById<ImageView>(R.id.audio_play_button).drawable).createdFromResId)
        // Dismissed while playing: the next progress refresh releases the player and refreshes no more.
        notifications.cancel(id.toInt())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun redrawsShownNotificationsWhenTheDarkModeChanges() {
        show()
        val id = RichPushNotification.richPayloadMap.keys.last()
        RuntimeEnvironment.setQualifiers("+night")
        DarkModeReceiver().onReceive(app, android.content.Intent(android.content.Intent.ACTION_CONFIGURATION_CHANGED))
        assertEquals("DarkModeChannelId", shadowOf(notifications).getNotification(id.toInt()).channelId)
        assertTrue(RichPushNotification.richPayloadMap[id]!!.isDarkMode)
    }
}
