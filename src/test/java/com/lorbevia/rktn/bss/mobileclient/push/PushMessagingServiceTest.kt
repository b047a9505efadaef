package com.lorbevia.rktn.bss.mobileclient.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.valvilio.ecaresdk.ECare
import jp.co.valvilio.mobile.ecare.MainActivity
import org.joda.time.Instant
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The older messaging service: its own notifications for pnp and chat pushes, delivered as Android delivers them. */
@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * ECare.isChatActive is shared static state, so it is reset after every test; otherwise a
     * later test would see the chat as showing and get no notification.
     */
    @After
    fun chatClosed() {
        ECare.isChatActive = false
    }

    private fun deliver(vararg data: Pair<String, String>) {
        // This is the action Firebase delivers messages under, and each extra becomes a key of the
        // push's data payload.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, PushMessagingService::class.java)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // Runs onStartCommand with flags 0 and start id 1, the way the system hands the message to
        // the service.
        Robolectric.buildService(PushMessagingService::class.java, intent).create().startCommand(0, 1)
        // The notification is posted from main-looper work, so the looper is drained before any
        // assertion reads the notification manager.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the notification and returns the activity intent it starts. */
    private fun tap(notification: Notification): Intent {
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the activity started by this tap is returned; each call consumes one started
        // activity.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun showsThePushWithItsTimeAndItsTapOpensMainActivityWithThePayload() {
        deliver("google.message_id" to "m-1", "title" to "Your bill", "content" to "The bill is ready",
            "datetime" to "2026-12-01T09:30:00Z", "_pnp_reserved" to "{\"push_type\":\"billing\"}")
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Your bill", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("The bill is ready", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // The notification's time is the push's datetime field, not the time of delivery.
        assertEquals(Instant.parse("2026-12-01T09:30:00Z").millis, shown.`when`)

        val opened = tap(shown)
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("pnp", opened.getStringExtra("notification_source"))
        assertEquals("The bill is ready", JSONObject(opened.getStringExtra("notification_payload")!!).getString("content"))
    }

    @Test
    fun chatPushesOpenTheChatUnlessItIsShowing() {
        val chat = arrayOf("title" to "Agent", "content" to "Hello", "_pnp_reserved" to "{\"push_type\":\"chat\"}")
        // While the chat is showing, a chat push must post nothing.
        ECare.isChatActive = true
        deliver("google.message_id" to "m-2", *chat)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        ECare.isChatActive = false
        deliver("google.message_id" to "m-3", *chat)
        assertEquals("chat", tap(shadowOf(notifications).allNotifications.single()).getStringExtra("notification_source"))
    }
}
