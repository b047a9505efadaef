package jp.co.valvilio.mobile.ecare

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.facebook.react.MainModuleRunner
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

/** Data messages delivered to the app's messaging service as Android delivers them. */
@RunWith(RobolectricTestRunner::class)
class EcarePushMessageServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun deliver(vararg data: Pair<String, String>) {
        // This is the action the messaging service is started with. Each data pair becomes a
        // string extra, the form the service reads its payload in.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, EcarePushMessageService::class.java)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(EcarePushMessageService::class.java, intent).create().startCommand(0, 1)
        // The notification is posted from work queued on the main looper, so it is idled before
        // anything is inspected.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the only notification shown and returns the activity intent it starts. */
    private fun tap(): Intent {
        // single() fails on zero or on several notifications. Tests that tap twice cancel all
        // notifications in between.
        val notification = shadowOf(notifications).allNotifications.single()
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun showsTheMessageAndItsTapOpensMainActivityWithTheScreen() {
        // The request id is the last comma-separated part of request_id, so "a,b,req-3" gives
        // "req-3". The screen is passed on upper-cased, so "billing" becomes "BILLING".
        deliver("title" to "Your bill", "message" to "m", "content" to "The bill is ready", "screen" to "billing",
            "_pnp_reserved" to "{\"request_id\":\"a,b,req-3\"}", "collapse_key" to "k1")
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals("Your bill", shadowOf(notification).contentTitle)
        assertEquals("The bill is ready", shadowOf(notification).contentText)

        val opened = tap()
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("NOTIFICATION_TAPPED", opened.action)
        assertEquals("BILLING", opened.getStringExtra("notificationScreen"))
        assertEquals("req-3", opened.getStringExtra("notificationRequestId"))
    }

    @Test
    fun aTapHandsTheScreenAndRequestIdToTheJsWhenItStartsTheAppAndWhileItRuns() {
        // The runner writes output from its own threads, so the list is synchronized.
        val js = java.util.Collections.synchronizedList(mutableListOf<String>())
        MainModuleRunner.output = java.util.function.Consumer { js += it }
        // The index file and the output consumer are global. The finally block resets both so
        // later tests start without them.
        MainModuleRunner.indexFile = File.createTempFile("index", "").apply { deleteOnExit() }
        try {
            deliver("title" to "Usage", "screen" to "usage", "_pnp_reserved" to "{\"request_id\":\"a,b,req-1\"}", "collapse_key" to "t1")
            val main = Robolectric.buildActivity(MainActivity::class.java, tap()).setup()
            // Launch options are only printed once the main module has run, so the test waits for
            // it.
            idleUntil("the main module") { MainModuleRunner.isDone() }
            val options = JSONObject(js.single { it.startsWith("launch options ") }.removePrefix("launch options "))
            assertEquals("USAGE", options.getString("notificationScreen"))
            assertEquals("req-1", options.getString("notificationRequestId"))

            // Clears the first notification so that tap() finds only the new one.
            notifications.cancelAll()
            deliver("title" to "Bill", "screen" to "billing", "_pnp_reserved" to "{\"request_id\":\"a,b,req-2\"}", "collapse_key" to "t2")
            // The activity is already running, so this tap arrives as a new intent. It reaches JS
            // as a NOTIFICATION_TAPPED event, not as launch options.
            main.newIntent(tap())
            val event = JSONObject(js.single { it.startsWith("< event NOTIFICATION_TAPPED ") }.removePrefix("< event NOTIFICATION_TAPPED "))
            assertEquals("BILLING", event.getString("notificationScreen"))
            assertEquals("req-2", event.getString("notificationRequestId"))
        } finally {
            MainModuleRunner.indexFile = null
            MainModuleRunner.output = java.util.function.Consumer { println(it) }
        }
    }

    @Test
    fun chatbotAndUnknownScreensOpenTheirPages() {
        // The chatbot event type opens CHAT_BOT without any screen key. An unrecognised screen
        // falls back to NOTIFICATIONPAGE.
        deliver("title" to "Chat", "eventType" to "ecare_chatbot", "collapse_key" to "c1")
        assertEquals("CHAT_BOT", tap().getStringExtra("notificationScreen"))
        notifications.cancelAll()
        deliver("title" to "News", "screen" to "somewhere", "collapse_key" to "c2")
        assertEquals("NOTIFICATIONPAGE", tap().getStringExtra("notificationScreen"))
    }

    @Test
    fun dropsUninstallPingsAndRepeatedMessages() {
        // A payload whose reserved messageType is 1 shows no notification.
        deliver("title" to "ping", "_pnp_reserved" to "{\"messageType\":1}", "collapse_key" to "u1")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // The second delivery reuses the collapse key and is dropped. Every other delivery in
        // these tests uses its own key so it is not taken for a repeat.
        deliver("title" to "once", "collapse_key" to "same")
        deliver("title" to "once", "collapse_key" to "same")
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun channelsComeFromTheManifestAndThePayloadPicksOne() {
        deliver("title" to "a", "_channelId" to "information", "collapse_key" to "ch1")
        // An unknown channel id is posted on FallbackChannelId, as the sorted list below expects.
        deliver("title" to "b", "_channelId" to "unknown", "collapse_key" to "ch2")
        val channel = notifications.getNotificationChannel("information")
        assertEquals("Information", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // The literal is a Long because it exceeds Int.MAX_VALUE. toInt() keeps the same 32 ARGB
        // bits.
        assertEquals(0xFF1E88E5.toInt(), channel.lightColor)
        assertArrayEquals(longArrayOf(0, 250, 100), channel.vibrationPattern)
        assertEquals(listOf("FallbackChannelId", "information"),
            shadowOf(notifications).allNotifications.map { it.channelId }.sorted())
    }
}
