package com.valvilio.tech.mobile.push

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK starts itself from its manifest provider, as the platform installs providers at start. */
@RunWith(RobolectricTestRunner::class)
class PushInitContentProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startsTheSdkWithTheManifestCredentials() {
        // setupContentProvider creates the provider and calls its onCreate, which starts the SDK
        // the way the platform does at process start.
        Robolectric.setupContentProvider(PushInitContentProvider::class.java)
        val manager = PushManager.requireInstance()
        // The registration token is fetched at start and kept for the registration calls.
        val prefs = app.getSharedPreferences("${app.packageName}.push", Context.MODE_PRIVATE)
        assertTrue(prefs.getString("fcm.current_token", "")!!.isNotEmpty())
        // Starting fetches a token but registers nothing, so push stays disabled.
        assertFalse(manager.isPushEnabled)
        assertEquals("ecare-fcm-sender", com.google.firebase.FirebaseApp.getApps(app).single().options.gcmSenderId)
    }

    @Test
    fun refusesToStartWithoutCredentials() {
        // Removes the secret only from this test's package metadata, since Robolectric builds a
        // new application for each test.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.remove("com.valvilio.tech.mobile.push.PnpClientSecret")
        // The failure escapes onCreate, so runCatching captures it for the check below.
        val failure = runCatching { Robolectric.setupContentProvider(PushInitContentProvider::class.java) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException && failure.message!!.contains("PNP credentials are invalid"))
    }
}
