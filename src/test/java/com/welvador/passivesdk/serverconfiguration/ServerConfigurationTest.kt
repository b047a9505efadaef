package com.welvador.passivesdk.serverconfiguration

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.welvador.SdkFixture
import com.welvador.passivesdk.preferences.SdkPreferences
import config.ConfigUpdater
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The engineer application's configuration broadcast chooses the backend for this MCC, and the
 * operator configuration is then fetched from its server and names the operator.
 */
@RunWith(RobolectricTestRunner::class)
class ServerConfigurationTest {
    private val sdk = SdkFixture()
    private val app = sdk.app
    private val url = sdk.server.url()

    @After
    fun close() = sdk.close()

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun configurationBroadcastAndOperatorConfigurationApply() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            // "44010" splits into MCC 440 and MNC 10, matching the first operator-map entry below.
            setNetworkOperator("44010")
            setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        }
        // Both entries share MCC 440, so only the MNC picks OperatorA in the final assertion.
        sdk.server.setOperatorConfig(
            "<release><mccMncConfigDetails><mcc>440</mcc><mccMncOpeartorMap>440,10,OperatorA,false</mccMncOpeartorMap>" +
                "<mccMncOpeartorMap>440,20,OperatorB,false</mccMncOpeartorMap></mccMncConfigDetails></release>"
        )
        // This baseUrl is not the one asserted below; the MCC entry of the server configuration
        // takes its place.
        val passiveConfig = """{"baseUrl":"$url","baseUrlUpload":"$url","isServerConfiguration":true,
            "operatorConfigurationUrl":"${url}operator-config.xml"}"""
        // Only the first entry carries an mcc. A baseUrl ending in jp/ shows that it, and not the
        // entry without an mcc, was chosen.
        val serverConfig = """{"serverConfig":{"configDetails":[
            {"appInfo":"netvelocity","mcc":"440","operator":"ALL","technology":"ALL","urlConfig":{"baseUrl":"${url}jp/","uploadBaseUrl":"${url}jp/"}},
            {"appInfo":"netvelocity","urlConfig":{"baseUrl":"${url}other/","uploadBaseUrl":"${url}other/"}}]}}"""
        broadcast(Intent("com.welvador.passivesdk.receiver.serverConfig")
            .putExtra("PASSIVE_SDK_CONFIG_FROM_NV", passiveConfig)
            .putExtra("NETVELOCITY_CONFIG", serverConfig)
            .putExtra("BUNDLE_KEY_COUNTRY_CODE", "jp"))
        assertEquals("${url}jp/", SdkPreferences.getInstance(app).baseUrl)

        broadcast(Intent("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE"))
        // The operator configuration is fetched after passive starts, so the mapping is waited
        // for.
        sdk.await("the operator mapping") { SdkPreferences.getInstance(app).getOperatorMapping(app) != null }
        // "4G" matches the LTE data network type set above.
        assertEquals("OperatorA", ConfigUpdater(app).getNetworkParams("4G").operatorName)
    }
}
