package jp.co.valvilio.mobile.selletia

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKycContract
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import org.junit.Assert.assertEquals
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
import java.io.File
import javax.imageio.ImageIO

/** What each document's input screens hand to the card reading: PIN A, PIN B, the residence card number. */
@OptIn(ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DocumentInputTest {
    // The screens' main dispatcher is the Compose UI thread, as on Android, where it is the main thread.
    @Before
    fun mainIsTheComposeThread() = Dispatchers.setMain(Dispatchers.Swing)

    @After
    fun resetMain() = Dispatchers.resetMain()

    // The backend the flow asks, on opening, where the session stands.
    private val server = EkycBackendServer().also { OneClickSdkConfig(null, it.baseUrl) }

    @After
    fun closeServer() = server.close()

    private fun ComposeUiTest.open(): SelleTiaRootActivity {
        val app = RuntimeEnvironment.getApplication()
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

    private fun ComposeUiTest.type(vararg texts: String) {
        val fields = onAllNodes(hasSetTextAction())
        texts.forEachIndexed { i, text -> fields[i].performTextInput(text) }
    }

    private fun ComposeUiTest.snap(name: String) {
        Thread.sleep(300)
        waitForIdle()
        File("target/screens").mkdirs()
        ImageIO.write(onRoot().captureToImage().toAwtImage(), "png", File("target/screens/$name.png"))
    }

    private fun authInput(activity: SelleTiaRootActivity) =
        SelleTiaRootActivity.peekAuthenticationViewModel(activity).authInputState.value

    @Test
    fun myNumberCardPinAThenPinB() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Next"); tap("My Number Card"); tap("Next")
        snap("mnc-pin-a")
        type("1", "2", "3", "4")
        tap("Next")
        assertEquals(MyNumberCardPinInput.PinA("1234"), (authInput(activity) as CardAuthenticationInput.MNC).pinInput)
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Back").performClick() }
        tap("Forgot your PIN?")
        snap("mnc-pin-b")
        type("90", "01", "31", "2030", "5678")
        tap("Next")
        assertEquals(
            MyNumberCardPinInput.PinBComponents("90", "01", "31", "2030", "5678"),
            (authInput(activity) as CardAuthenticationInput.MNC).pinInput,
        )
        onNodeWithText("Scan the card").assertExists()
    }

    @Test
    fun residenceCardNumberIsTwelveLettersAndDigits() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Other than Japan"); tap("Next"); tap("Residence card"); tap("Next")
        type("AB12")
        tap("Next")
        onNodeWithText("Enter 12 letters and digits.").assertExists()
        snap("rc-number-error")
        type("345678CD")
        tap("Next")
        assertEquals("AB12345678CD", (authInput(activity) as CardAuthenticationInput.RC).cardNumber)
        onNodeWithText("Scan the card").assertExists()
    }
}
