package com.valvilio.tech.mobile.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import android.view.View
import jp.co.valvilio.mobile.ecare.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rich notifications drawn from the payload's template, and the open count of their taps. */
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

    private fun show(): Notification {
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
}
