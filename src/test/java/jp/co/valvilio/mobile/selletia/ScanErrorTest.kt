package jp.co.valvilio.mobile.selletia

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKycContract
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import ekycserver.EkycBackendServer
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.LanguageStorage
import java.io.File
import javax.imageio.ImageIO

/** A card that refuses the PIN opens the PIN error with the attempts left; the language menu switches the language and cancels the flow. */
@OptIn(ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class ScanErrorTest {
    // The screens' main dispatcher is the Compose UI thread, as on Android, where it is the main thread.
    @Before
    fun mainIsTheComposeThread() = Dispatchers.setMain(Dispatchers.Swing)

    @After
    fun resetMain() = Dispatchers.resetMain()

    // The backend the flow asks, on opening, where the session stands.
    private val server = EkycBackendServer().also { OneClickSdkConfig(null, it.baseUrl) }

    @After
    fun closeServer() = server.close()

    private val app = RuntimeEnvironment.getApplication()

    private fun ComposeUiTest.open(): SelleTiaRootActivity {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val intent = ZalveVelKycContract().createIntent(app, ZalveVelKYCInput("ID-1", false, "", "", false))
        val activity = Robolectric.buildActivity(SelleTiaRootActivity::class.java, intent).setup().get()
        setContent { ActivityContent(activity) }
        return activity
    }

    private fun ComposeUiTest.tap(text: String) {
        Thread.sleep(600) // the buttons take one tap per 500 ms
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText(text).performClick() }
        waitForIdle()
    }

    private fun ComposeUiTest.snap(name: String) {
        Thread.sleep(300)
        File("target/screens").mkdirs()
        ImageIO.write(onAllNodes(isRoot()).run { get(fetchSemanticsNodes().size - 1) }.captureToImage().toAwtImage(), "png", File("target/screens/$name.png"))
    }

    @Test
    fun aRefusedLicencePinShowsTheAttemptsLeft() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Next"); tap("Driver's licence"); tap("Next")
        val fields = onAllNodes(hasSetTextAction())
        fields[0].performTextInput("0000")
        fields[1].performTextInput(JapaneseCards.DL_PIN2)
        tap("Next"); tap("Scan the card")
        activity.onTagDiscovered(JapaneseCards.driversLicence().tag())
        waitUntil(timeoutMillis = 10_000) {
            onAllNodes(hasText("Remaining attempts", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue(SelleTiaRootActivity.peekCardReaderViewModel(activity).pin1Failed.value)
        Thread.sleep(300)
        File("target/screens").mkdirs()
        ImageIO.write(onAllNodes(isRoot())[1].captureToImage().toAwtImage(), "png", File("target/screens/pin-error.png"))
    }

    @Test
    fun aRefusedMyNumberPinIsEnteredAgainWithTheAttemptsLeft() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Next"); tap("My Number Card"); tap("Next")
        val fields = onAllNodes(hasSetTextAction())
        "0000".forEachIndexed { i, digit -> fields[i].performTextInput("$digit") }
        tap("Next"); tap("Scan the card")
        activity.onTagDiscovered(JapaneseCards.myNumberCard().tag())
        // The card's count goes through the modal and the input route's argument to the input screen.
        tap("Enter the PIN again")
        waitUntil(timeoutMillis = 5_000) {
            onAllNodesWithText("Incorrect PIN entered. Attempts left: 2").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theLanguageMenuSwitchesTheLanguageAndCancelsTheFlow() = runComposeUiTest {
        val activity = open()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithContentDescription("Expand").fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Expand").performClick() }
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("日本語").fetchSemanticsNodes().isNotEmpty() }; snap("language-menu")
        tap("日本語")
        waitUntil(timeoutMillis = 5_000) { LanguageStorage.readSaved(app) == "ja" }
        assertEquals("ja", SelleTiaRootActivity.peekIdentityViewModel(activity).language.value)
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Expand").performClick() }
        tap("Cancel")
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Cancel verification").fetchSemanticsNodes().isNotEmpty() }; snap("confirm-cancel")
        tap("Cancel verification")
        waitUntil(timeoutMillis = 5_000) { activity.isFinishing }
        val result = ZalveVelKycContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals("USER_CANCELLED", result.statusCode)
    }
}
