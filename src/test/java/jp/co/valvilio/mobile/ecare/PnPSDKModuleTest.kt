package jp.co.valvilio.mobile.ecare

import android.app.NotificationManager
import android.content.Context
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.lorbevia.rktn.bss.ndep.ChatSessionManager
import com.lorbevia.rktn.bss.pnp.RNPNPModule
import com.valvilio.tech.mobile.push.PushInitContentProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pnpserver.PnpServer
import testing.idleUntil

/** The push module reached through the React host stand-in, against the replacement PNP server. */
@RunWith(RobolectricTestRunner::class)
class PnPSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = PnpServer("ecare-pnp-client", "ecare-pnp-secret")
    private val user = "member-token-1"

    /**
     * Lazy, so the meta-data is written before the provider and the module are first created. The
     * provider reads it when it starts.
     */
    private val module: RNPNPModule by lazy {
        // The RAE domain setting points the SDK at the replacement server; the provider starts it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.valvilio.tech.mobile.push.RaeDomain", server.url)
        Robolectric.setupContentProvider(PushInitContentProvider::class.java)
        val manager = ReactInstanceManager(app, { listOf(PnPSDKPackage()) }, "index")
        manager.createReactContextInBackground()
        manager.getModule("RNPNP") as RNPNPModule
    }

    @After
    fun stop() = server.stop()

    /** Runs one call and waits for its promise, as the JS side does. */
    private fun call(invoke: RNPNPModule.(PromiseImpl) -> Unit): Any? {
        var outcome: Any? = null
        var settled = false
        // Some calls resolve with no value, so getOrNull(0) returns null. The settled flag tells a
        // null result apart from a call still pending.
        val promise = PromiseImpl({ outcome = it.getOrNull(0); settled = true },
            { outcome = "reject " + (it[0] as ReadableMap).getString("message"); settled = true })
        module.invoke(promise)
        idleUntil("the promise") { settled }
        return outcome
    }

    @Test
    fun registersAndUnregistersTheDevice() {
        assertEquals(null, call { initialize(it) })
        assertEquals(null, call { register(user, it) })
        val device = server.registrations.keys.single()
        // The chat session's push token is the id the device registered with. After unregister it
        // becomes "nil".
        assertEquals(device, ChatSessionManager.getInstance().pushToken)
        // Registration also sends set_tags options to the server.
        assertTrue(server.registrations[device]!!.opts!!.contains("\"type\":\"set_tags\""))

        assertEquals(null, call { unregister(user, it) })
        assertTrue(server.registrations.isEmpty())
        assertEquals("nil", ChatSessionManager.getInstance().pushToken)
    }

    @Test
    fun keepsDenyTypes() {
        call { register(user, it) }
        val settings = Arguments.createMap().apply { putBoolean("news", false); putBoolean("billing", true) }
        assertEquals(null, call { setDenyTypes(user, settings, it) })
        val read = call { getDenyTypes(user, it) } as ReadableMap
        assertEquals(false, read.getBoolean("news"))
        assertEquals(true, read.getBoolean("billing"))
    }

    @Test
    fun readsHistoryAndMarksMessagesRead() {
        call { register(user, it) }
        val first = server.pushed(user, "1.0", "{\"title\":\"Bill\"}")
        server.pushed(user, "1.0", "{\"title\":\"Usage\"}")
        // A message for another user is not counted in this user's unread total.
        server.pushed("someone-else", "1.0", "{\"title\":\"Other\"}")
        assertEquals(2, call { getUnreadCount(user, "1.0", it) })

        // Messages are marked read by the request id that pushed() returned.
        assertEquals(null, call { setRead(user, "1.0", first, it) })
        assertEquals(1, call { getUnreadCount(user, "1.0", it) })
        val history = call { getPushedHistory(user, "1.0", it) } as ReadableArray
        assertEquals(2, history.size())
        // The history still holds both messages. Only the one marked read has isUnread false.
        val read = (0 until history.size()).map { history.getMap(it)!! }.single { it.getString("requestId") == first }
        assertFalse(read.getBoolean("isUnread"))
        assertEquals("{\"title\":\"Bill\"}", read.getString("data"))
    }

    @Test
    fun rejectsWhenTheServerOrTheSettingsRefuse() {
        // Calls for a device the server does not know are refused with the server's message.
        assertTrue((call { getUnreadCount(user, "1.0", it) } as String).endsWith("device is not registered, Code: 401"))
        // With notifications blocked the device is not registered.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // With notifications blocked, register rejects with this message and nothing is registered
        // at the server.
        assertTrue((call { register(user, it) } as String).endsWith("App Notifications are blocked from Settings."))
        assertEquals(false, call { areNotificationsEnabled(it) })
        assertTrue(server.registrations.isEmpty())
    }
}
