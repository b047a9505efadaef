package jpki

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.kyc.JpkiConfig
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import iccard.JpkiApplication
import idservice.IdServiceStandIn
import jpkiserver.JpkiRelayServer
import jpkiserver.JpkiServiceServer
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import r10.one.auth.defaultClient
import r10.one.auth.ekyc.R
import r10.one.auth.ekyc.activities.EKycConfirmActivity
import r10.one.auth.ekyc.activities.EKycIntroActivity
import r10.one.auth.ekyc.activities.EKycPasswordActivity
import r10.one.auth.ekyc.activities.EKycScanActivity
import r10.one.auth.session.sessionContainer

/**
 * A JPKI verification as OneClickSdk starts it: JpkiVerifier signs in with the stand-in ID service,
 * runs the eKYC screens against the stand-in JPKI service and relay server with the stand-in card,
 * and trades the eKYC access key for an exchange token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class JpkiVerifierTest {
    private val app = RuntimeEnvironment.getApplication()
    private val idService = IdServiceStandIn(clientId = "ecare-app", subject = "123456")
    private val relay = JpkiRelayServer(JpkiApplication.caCertificate, "https://rp.example/connect")
    private val jpkiService = JpkiServiceServer(relay, "ecare-app")
    private val device = IdSdkDevice()

    @Before
    fun setUp() {
        // The SDK's key storage needs the keystore provider before the client is built.
        AndroidKeyStoreProvider.install()
        // Both the NFC hardware and the system feature are set so the eKYC screens treat the
        // device as NFC-capable.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        device.installBrowser()
    }

    @After
    fun tearDown() {
        idService.close(); jpkiService.close(); relay.close()
    }

    @Test
    fun verificationThroughTheEKycScreensEndsInAnExchangeTokenAndAWrongPinShowsItsError() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val client = defaultClient(app) {
            serviceUrl = idService.baseUrl
            clientId = "ecare-app"
            securityPolicy { disableUserPresence() }
        }
        JpkiVerifier.initialize(
            sessionContainer(client), "redeemer-app",
            JpkiConfig(baseUrl = jpkiService.baseUrl, languageUrl = "${jpkiService.baseUrl}/language.json"),
        )
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val result: Deferred<JpkiVerifier.JpkiVerificationResult> = GlobalScope.async { JpkiVerifier.verifyJpki(host) }

        // Waits for the start button to be enabled as well as shown.
        pump { top() is EKycIntroActivity && top()!!.findViewById<Button>(R.id.button_start).isEnabled }
        top()!!.findViewById<Button>(R.id.button_start).performClick()
        pump { top() is EKycPasswordActivity }
        enterPin("WRONG1")
        scanCard()

        // The card refuses the PIN: the scan screen shows the wrong-PIN error sheet, and the user goes back.
        pump { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_error_code) != null }
        val alert = ShadowDialog.getLatestDialog()
        // The header must be the Japanese wrong-PIN text. The failure message shows the error code
        // that came with it.
        assertEquals(alert.findViewById<TextView>(R.id.text_error_code).text.toString(), "暗証番号が違います", alert.findViewById<TextView>(R.id.text_error_header).text.toString())
        // The code shown for a wrong PIN ends in -3004.
        assertTrue(alert.findViewById<TextView>(R.id.text_error_code).text.endsWith("-3004"))
        alert.findViewById<Button>(R.id.button_cancel).performClick()
        // Closing the scan screen makes handBack return to the password screen for a second try.
        top()!!.finish()
        pump { top() is EKycPasswordActivity }

        enterPin(JpkiApplication.SIGN_PIN)
        scanCard()
        pump { top() is EKycConfirmActivity }
        // The sheet now shows the scan image with no cancel button.
        assertTrue(ShadowDialog.getLatestDialog().run { findViewById<android.view.View>(R.id.image_scan) != null && findViewById<android.view.View>(R.id.button_cancel) == null })
        assertEquals(JpkiApplication.NAME, top()!!.findViewById<TextView>(R.id.result_name).text.toString())
        top()!!.findViewById<Button>(R.id.button_confirm).performClick()
        pump { result.isCompleted }

        val verification = runBlocking { result.await() }
        assertEquals("123456", verification.easyId)
        assertEquals("redeemer-app", verification.clientId)
        assertTrue(verification.exchangeToken.isNotEmpty())
        // The access key is stored under the signed-in subject, 123456, as a number.
        assertTrue(jpkiService.accessKeys.containsKey(123456))
        assertEquals("jpki-ekyc-1", jpkiService.agreements.single().getString("agreementId"))
        // Every eKYC screen has finished and been handed back.
        assertTrue(device.screens.isEmpty())
    }

    private fun top() = device.top()

    private fun enterPin(pin: String) {
        top()!!.findViewById<EditText>(R.id.text_password).setText(pin)
        top()!!.findViewById<Button>(R.id.button_next).performClick()
        pump { top() is EKycScanActivity }
    }

    /**
     * The user taps scan (NFC off: the NFC alert, closed, then NFC on: the scan sheet), and the card is
     * held to the phone: NFC hands its tag to the scan screen in front.
     */
    private fun scanCard() {
        val nfc = shadowOf(NfcAdapter.getDefaultAdapter(app))
        // NFC starts off so the first tap goes through the NFC alert, which button_secondary
        // closes.
        nfc.setEnabled(false)
        top()!!.findViewById<Button>(R.id.button_scan).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_secondary).performClick()
        nfc.setEnabled(true)
        top()!!.findViewById<Button>(R.id.button_scan).performClick()
        assertTrue(ShadowDialog.getLatestDialog().run { isShowing && findViewById<android.view.View>(R.id.image_scan) != null })
        val tag = JapaneseCards.myNumberCard().tag()
        @Suppress("UNCHECKED_CAST")
        (device.screens.last().first as ActivityController<EKycScanActivity>)
            .newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
    }

    /**
     * Runs the device until [done]: activities and services are opened as Android would, the
     * browser answers the sign-in page, and a finished screen's result goes to the screen before it.
     */
    private fun pump(done: () -> Boolean) {
        // 30 s at most. Sleeping 5 ms each turn leaves the server and coroutine threads time to
        // run.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            // On timeout the message lists the open screens and any error code shown, to tell
            // where the flow stopped.
            check(System.currentTimeMillis() < deadline) { "timed out; screens: ${device.screens.map { it.first.get() }}; alert: ${ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_error_code)?.text}" }
            device.pumpOnce()
            Thread.sleep(5)
        }
    }
}
