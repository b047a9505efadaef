package com.valvilio.tech.mobile.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pnpserver.PnpServer
import testing.idleUntil

/**
 * Registration with tags, the automatic (un)registration that follows the notification setting, and
 * the APIC access token.
 */
@RunWith(RobolectricTestRunner::class)
class PushManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private var secret = "ecare-pnp-secret"
    private val server by lazy { PnpServer("ecare-pnp-client", secret) }
    private val manager: PushManager by lazy {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.apply {
            putString("com.valvilio.tech.mobile.push.PnpClientSecret", secret)
            putString("com.valvilio.tech.mobile.push.RaeDomain", server.url)
            putString("com.valvilio.tech.mobile.push.ApicDomain", server.url)
        }
        Robolectric.setupContentProvider(PushInitContentProvider::class.java)
        PushManager.requireInstance()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun registersTheDeviceWithItsTags() {
        var registered: String? = null
        manager.setTags("member-token", mapOf("plan" to "basic"), { registered = it }, null)
        idleUntil("registered") { registered != null }
        val opts = server.registrations[registered]!!.opts!!
        assertTrue(opts, opts.contains("\"plan\":\"basic\"") && opts.contains("append|update|remove"))
        assertTrue(manager.isPushEnabled)
    }

    @Test
    fun exchangesANewAccessTokenAndRepeatsTheCallWhenTheApicServerRefusesTheToken() {
        manager.setApiType(PushManager.PushManagerApiType.PushManagerAPITypeAPIC)
        var registered: String? = null
        manager.registerPnp("expired-token", { registered = it }, { throw it })
        idleUntil("registered") { registered != null }
        // The server issued one token for the client's credentials, and the repeated call used it.
        assertEquals(1, server.accessTokens.size)
        assertEquals(registered, server.registrations.keys.single())
    }

    @Test
    fun theClientCredentialsGoAsStandardBasicAuthentication() {
        // Base64 of "ecare-pnp-client:secret?1" has a "/" and "=" padding.
        secret = "secret?1"
        manager.setApiType(PushManager.PushManagerApiType.PushManagerAPITypeAPIC)
        var registered: String? = null
        manager.registerPnp("expired-token", { registered = it }, { registered = it.toString() })
        idleUntil("registered") { registered != null }
        assertEquals(listOf(registered), server.registrations.keys.toList())
    }

    @Test
    fun followsTheNotificationSettingWhenTheAppComesBack() {
        var registered = false
        manager.registerPnp("member-token", { registered = true }, {})
        idleUntil("registered") { registered }
        val settings = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        settings.setNotificationsEnabled(false)
        Robolectric.buildActivity(Activity::class.java).setup()
        idleUntil("unregistered") { server.registrations.isEmpty() && !manager.isPushEnabled }

        settings.setNotificationsEnabled(true)
        Robolectric.buildActivity(Activity::class.java).setup()
        idleUntil("registered again") { server.registrations.size == 1 && manager.isPushEnabled }
    }
}
