package jp.co.valvilio.mobile.selletia

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKycContract
import ekycserver.EkycBackendServer
import java.io.File
import javax.imageio.ImageIO
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the flow's Compose tests share: the main dispatcher, the backend, opening the flow and stepping through it. */
@OptIn(ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
abstract class FlowUiTestBase {
    // The screens' main dispatcher is the Compose UI thread, as on Android, where it is the main thread.
    @Before
    fun mainIsTheComposeThread() = Dispatchers.setMain(Dispatchers.Swing)

    /**
     * The Swing main dispatcher is dropped after each test, so it never carries into the next one.
     */
    @After
    fun resetMain() = Dispatchers.resetMain()

    protected val app: Application = RuntimeEnvironment.getApplication()

    // The backend the flow asks, on opening, where the session stands.
    protected val server = EkycBackendServer().also { OneClickSdkConfig(null, it.baseUrl) }

    @After
    fun closeServer() = server.close()

    /** How long [until] waits: a test of slow screens gives itself longer. */
    protected open val timeout = 30_000L

    /** Runs on each turn of [until] (the main looper's tasks, where the screens wait on them). */
    protected open fun pump() {}

    /**
     * pump() runs before each check, so work posted to the main looper can finish; this fails
     * after [timeout] ms, 30 s by default.
     */
    protected fun ComposeUiTest.until(done: () -> Boolean) = waitUntil(timeoutMillis = timeout) { pump(); done() }

    /**
     * The flow needs NFC both present and enabled; open() calls this before starting.
     */
    protected fun nfcOn() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /** Opens session [idid] as the app's contract starts it, with NFC on. */
    protected fun ComposeUiTest.open(idid: String = "ID-1", minor: Boolean = false, types: String = ""): SelleTiaRootActivity {
        nfcOn()
        return show(ZalveVelKycContract().createIntent(app, ZalveVelKYCInput(idid, minor, "", types, false)))
    }

    /**
     * setup() takes the activity through create, start and resume before its content is put into
     * the test's Compose host.
     */
    protected fun ComposeUiTest.show(intent: Intent): SelleTiaRootActivity =
        Robolectric.buildActivity(SelleTiaRootActivity::class.java, intent).setup().get().also { setContent { ActivityContent(it) } }

    protected fun ComposeUiTest.tap(text: String) {
        // 600 ms is more than the 500 ms throttle, so a tap right after the last one is never
        // dropped.
        Thread.sleep(600) // the buttons take one tap per 500 ms
        until { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // Clicked on the Compose UI thread, where navigation runs in the app.
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText(text).performClick() }
        // Lets the click's recomposition settle before the next step looks for its text.
        waitForIdle()
    }

    /** How long [snap] lets the screen settle first. */
    protected open val settle = 300L

    /** Writes target/screens/[name].png; an open sheet or menu is a second root over the screen, and the top-most is taken. */
    protected fun ComposeUiTest.snap(name: String, root: SemanticsNodeInteraction = onAllNodes(isRoot()).onLast()) {
        Thread.sleep(settle)
        waitForIdle()
        // ImageIO.write does not create directories.
        File("target/screens").mkdirs()
        ImageIO.write(root.captureToImage().toAwtImage(), "png", File("target/screens/$name.png"))
    }
}
