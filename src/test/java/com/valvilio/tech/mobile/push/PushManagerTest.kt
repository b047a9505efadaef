package com.valvilio.tech.mobile.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pnpserver.PnpServer

/** Registration with tags, and the automatic (un)registration that follows the notification setting. */
@RunWith(RobolectricTestRunner::class)
class PushManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = PnpServer("ecare-pnp-client", "ecare-pnp-secret")
    private val manager: PushManager by lazy {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.valvilio.tech.mobile.push.RaeDomain", server.url)
        Robolectric.setupContentProvider(PushInitContentProvider::class.java)
        PushManager.requireInstance()
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what, done())
    }

    @Test
    fun registersTheDeviceWithItsTags() {
        var registered: String? = null
        manager.setTags("member-token", mapOf("plan" to "basic"), { registered = it }, null)
        waitFor("registered") { registered != null }
        val opts = server.registrations[registered]!!.opts!!
        assertTrue(opts, opts.contains("\"plan\":\"basic\"") && opts.contains("append|update|remove"))
        assertTrue(manager.isPushEnabled)
    }

    @Test
    fun followsTheNotificationSettingWhenTheAppComesBack() {
        var registered = false
        manager.registerPnp("member-token", { registered = true }, {})
        waitFor("registered") { registered }
        val settings = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        settings.setNotificationsEnabled(false)
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("unregistered") { server.registrations.isEmpty() && !manager.isPushEnabled }

        settings.setNotificationsEnabled(true)
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("registered again") { server.registrations.size == 1 && manager.isPushEnabled }
    }
}
