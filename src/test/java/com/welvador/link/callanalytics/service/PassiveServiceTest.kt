package com.welvador.link.callanalytics.service

import android.location.LocationManager
import android.preference.PreferenceManager
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.welvador.SdkFixture
import com.welvador.passivesdk.data.PassiveDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The location and signal service: both are followed while it runs and released when it goes. */
@RunWith(RobolectricTestRunner::class)
class PassiveServiceTest {
    private val sdk = SdkFixture()
    private val app = sdk.app

    @After
    fun close() = sdk.close()

    @Test
    fun followsLocationAndSignalWhileRunning() {
        val controller = Robolectric.buildService(PassiveService::class.java).create()
        // onBind is called on the created service itself, so the test drives the instance that the
        // controller later destroys.
        val service = (controller.get().onBind(null) as PassiveService.LocalBinder).service
        service.requestLocationUpdates2()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requesting_locaction_updates", false))
        val signal = SignalStrength()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSignalStrength(signal)
        // assertSame checks that the listener hands the SignalStrength object itself to
        // PassiveDataManager.
        assertSame(signal, PassiveDataManager.getInstance().signalStrength)

        controller.destroy()
        assertEquals(0, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size)
        // The default here is true, so reading false shows that destroy wrote the flag off, not
        // that the flag was missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requesting_locaction_updates", true))
        // The listener must be gone after destroy: a new signal is pushed, and the stored value
        // must still be the earlier object.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSignalStrength(SignalStrength())
        assertSame(signal, PassiveDataManager.getInstance().signalStrength)
    }
}
