package com.welvador.expose

import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.welvador.SdkFixture
import com.welvador.passivesdk.exception.PassiveSdkException
import com.welvador.passivesdk.holders.NetworkSignalParamHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The API's other calls: configuration, version and the serving cell's signal. */
@RunWith(RobolectricTestRunner::class)
class PassiveExposeApiTest {
    private val sdk = SdkFixture()

    @After
    fun close() = sdk.close()

    @Test(expected = PassiveSdkException::class)
    fun configurationIsRequired() {
        // A null configuration is refused with PassiveSdkException.
        PassiveExposeApi.init().setConfiguration(sdk.app, null)
    }

    @Test
    fun versionAndSignalAreReported() {
        assertEquals("2.1.0", PassiveExposeApi.init().getSdkVersionName(sdk.app))
        // The emulator reports no signal until one is set; an empty SignalStrength is enough.
        shadowOf(sdk.app.getSystemService(TelephonyManager::class.java)).setSignalStrength(SignalStrength())
        var reported: NetworkSignalParamHolder? = null
        PassiveExposeApi.init().getSignalStrengthQualityInfo(sdk.app) { reported = it }
        // Nothing idles in between, so the callback has run before the call returns.
        assertNotNull(reported)
    }
}
