package jp.co.valvilio.mobile.selletia

import android.content.Intent
import android.nfc.NfcAdapter
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.JpkiConfig
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import iccard.JpkiApplication
import jpki.IdSdkDevice
import idservice.IdServiceStandIn
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdk
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import jpkiserver.JpkiRelayServer
import jpkiserver.JpkiServiceServer
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import r10.one.auth.defaultClient
import r10.one.auth.ekyc.R
import r10.one.auth.ekyc.activities.EKycConfirmActivity
import r10.one.auth.ekyc.activities.EKycIntroActivity
import r10.one.auth.ekyc.activities.EKycPasswordActivity
import r10.one.auth.ekyc.activities.EKycScanActivity
import r10.one.auth.session.sessionContainer

/**
 * The JPKI branch of the flow: on the PIN B screen of a flow that offers JPKI, "choose another document"
 * opens the JPKI sheet, whose button signs in with the ID service, runs the ID SDK's eKYC screens with the
 * stand-in card, uploads the result to the backend and moves on.
 */
@OptIn(ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class JpkiBranchTest : FlowUiTestBase() {
    // The screens' main dispatcher is the Compose UI thread (the test's Swing thread), as on Android,
    // where it is the main thread: JpkiVerifier and the ID SDK switch to it, and navigation checks it.
    // Robolectric's main looper stays the test thread's; until() runs it with the rest of the device
    // (see IdSdkDevice.pumpOnce).

    override fun pump() = device.pumpOnce()

    /**
     * Holds the ID SDK's activities; pump() runs them through pumpOnce on each turn of until().
     */
    private val device = IdSdkDevice()
    private fun top() = device.top()
    /**
     * Its subject "123456" comes back in the upload as easy_id.
     */
    private val idService = IdServiceStandIn(clientId = "ecare-app", subject = "123456")
    private val relay = JpkiRelayServer(JpkiApplication.caCertificate, "https://rp.example/connect")
    /**
     * Same client ID as the ID SDK client below.
     */
    private val jpkiService = JpkiServiceServer(relay, "ecare-app")

    @After
    fun close() {
        // These three are started by this test; the backend is closed by closeServer().
        idService.close(); jpkiService.close(); relay.close()
    }

    // The screens' coroutines (rememberCoroutineScope) run on the Compose UI thread, as on Android. The
    // test's default (unconfined) dispatcher would resume the verification where the upload ended, on
    // an IO thread, and navigate from there.
    @Test
    fun jpkiSheetVerifiesThroughTheIdSdkUploadsAndMovesOn() = runComposeUiTest(effectContext = StandardTestDispatcher()) {
        // Installed before the ID SDK client is built.
        AndroidKeyStoreProvider.install()
        device.installBrowser()
        // JPKI configured as the app does it: OneClickSdk.configureJpki with the ID SDK's session.
        val client = defaultClient(app) {
            serviceUrl = idService.baseUrl
            clientId = "ecare-app"
            // No user is present in a Robolectric run to confirm sign-in.
            securityPolicy { disableUserPresence() }
        }
        // "redeemer-app" must come back as client_id in the upload.
        OneClickSdk(OneClickSdkConfig(null, server.baseUrl)).configureJpki(
            sessionContainer(client), "redeemer-app",
            JpkiConfig(baseUrl = jpkiService.baseUrl, languageUrl = "${jpkiService.baseUrl}/language.json"),
        )
        // Without "jpki" among the types, "Choose another document" does not lead to the JPKI
        // sheet.
        open(types = "mnc,jpki")

        // These taps reach the PIN B screen, where the JPKI sheet is offered.
        tap("Start"); tap("Next"); tap("My Number Card"); tap("Next"); tap("Forgot your PIN?")
        tap("Choose another document")
        // The sheet's content scrolls; its button is below the fold.
        until { onAllNodesWithText("Log in and verify").fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText("Log in and verify").performScrollTo() }
        snap("jpki-sheet")
        tap("Log in and verify")

        // The screen must be up and its Start button enabled; a click on a disabled button does
        // nothing.
        until { top() is EKycIntroActivity && top()!!.findViewById<Button>(R.id.button_start).isEnabled }
        top()!!.findViewById<Button>(R.id.button_start).performClick()
        until { top() is EKycPasswordActivity }
        top()!!.findViewById<EditText>(R.id.text_password).setText(JpkiApplication.SIGN_PIN)
        top()!!.findViewById<Button>(R.id.button_next).performClick()
        until { top() is EKycScanActivity }
        top()!!.findViewById<Button>(R.id.button_scan).performClick()
        // The stand-in card is held to the phone: NFC hands its tag to the scan screen.
        @Suppress("UNCHECKED_CAST")
        (device.screens.last().first as ActivityController<EKycScanActivity>).newIntent(
            Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, JapaneseCards.myNumberCard().tag()),
        )
        until { top() is EKycConfirmActivity }
        top()!!.findViewById<Button>(R.id.button_confirm).performClick()

        until { server.uploads["ID-1"]?.isNotEmpty() == true }
        // single() also checks that JPKI made exactly one upload for the session.
        val upload = server.uploads["ID-1"]!!.single()
        assertEquals("MY_NUMBER_CARD", upload.get("docs_type").asString)
        val jpki = upload.getAsJsonObject("jpki")
        assertEquals("123456", jpki.get("easy_id").asString)
        assertEquals("redeemer-app", jpki.get("client_id").asString)
        // The exchange token is only checked to be non-empty, as its value is not fixed.
        assertEquals(true, jpki.get("exchange_token").asString.isNotEmpty())
        // An adult goes on to the completion screen.
        until { onAllNodesWithText("Verification complete").fetchSemanticsNodes().isNotEmpty() }
        snap("jpki-completion")
    }
}
