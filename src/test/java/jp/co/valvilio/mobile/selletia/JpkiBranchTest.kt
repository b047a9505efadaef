package jp.co.valvilio.mobile.selletia

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.JpkiConfig
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKycContract
import ekycserver.EkycBackendServer
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import iccard.JpkiApplication
import idservice.IdServiceStandIn
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdk
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import jpkiserver.JpkiRelayServer
import jpkiserver.JpkiServiceServer
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import r10.one.auth.defaultClient
import r10.one.auth.ekyc.R
import r10.one.auth.ekyc.activities.EKycConfirmActivity
import r10.one.auth.ekyc.activities.EKycIntroActivity
import r10.one.auth.ekyc.activities.EKycPasswordActivity
import r10.one.auth.ekyc.activities.EKycScanActivity
import r10.one.auth.internal.openid.authorization.AuthorizationManagementActivity
import r10.one.auth.session.sessionContainer

/**
 * The JPKI branch of the flow: on the PIN B screen of a flow that offers JPKI, "choose another document"
 * opens the JPKI sheet, whose button signs in with the ID service, runs the ID SDK's eKYC screens with the
 * stand-in card, uploads the result to the backend and moves on.
 */
@OptIn(ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class JpkiBranchTest {
    // The screens' main dispatcher is the Compose UI thread (the test's Swing thread), as on Android,
    // where it is the main thread: JpkiVerifier and the ID SDK switch to it, and navigation checks it.
    // Robolectric's main looper stays the test thread's; until() runs it (see pumpOnce).
    @Before
    fun mainIsTheComposeThread() = Dispatchers.setMain(Dispatchers.Swing)

    @After
    fun resetMain() = Dispatchers.resetMain()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = EkycBackendServer()
    private val idService = IdServiceStandIn(clientId = "ecare-app", subject = "123456")
    private val relay = JpkiRelayServer(JpkiApplication.caCertificate, "https://rp.example/connect")
    private val jpkiService = JpkiServiceServer(relay, "ecare-app")
    private var authorization: ActivityController<AuthorizationManagementActivity>? = null
    private val screens = mutableListOf<Pair<ActivityController<out Activity>, Intent>>()

    @After
    fun close() {
        backend.close(); idService.close(); jpkiService.close(); relay.close()
    }

    // The screens' coroutines (rememberCoroutineScope) run on the Compose UI thread, as on Android. The
    // test's default (unconfined) dispatcher would resume the verification where the upload ended, on
    // an IO thread, and navigate from there.
    @Test
    fun jpkiSheetVerifiesThroughTheIdSdkUploadsAndMovesOn() = runComposeUiTest(effectContext = StandardTestDispatcher()) {
        AndroidKeyStoreProvider.install()
        installBrowser()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // JPKI configured as the app does it: OneClickSdk.configureJpki with the ID SDK's session.
        val client = defaultClient(app) {
            serviceUrl = idService.baseUrl
            clientId = "ecare-app"
            securityPolicy { disableUserPresence() }
        }
        OneClickSdk(OneClickSdkConfig(null, backend.baseUrl)).configureJpki(
            sessionContainer(client), "redeemer-app",
            JpkiConfig(baseUrl = jpkiService.baseUrl, languageUrl = "${jpkiService.baseUrl}/language.json"),
        )
        val intent = ZalveVelKycContract().createIntent(app, ZalveVelKYCInput("ID-1", false, "", "mnc,jpki", false))
        val activity = Robolectric.buildActivity(SelleTiaRootActivity::class.java, intent).setup().get()
        setContent { ActivityContent(activity) }

        tap("Start"); tap("Next"); tap("My Number Card"); tap("Next"); tap("Forgot your PIN?")
        tap("Choose another document")
        // The sheet's content scrolls; its button is below the fold.
        until { onAllNodesWithText("Log in and verify").fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText("Log in and verify").performScrollTo() }
        snap("jpki-sheet")
        tap("Log in and verify")

        until { top() is EKycIntroActivity && top()!!.findViewById<Button>(R.id.button_start).isEnabled }
        top()!!.findViewById<Button>(R.id.button_start).performClick()
        until { top() is EKycPasswordActivity }
        top()!!.findViewById<EditText>(R.id.text_password).setText(JpkiApplication.SIGN_PIN)
        top()!!.findViewById<Button>(R.id.button_next).performClick()
        until { top() is EKycScanActivity }
        top()!!.findViewById<Button>(R.id.button_scan).performClick()
        // The stand-in card is held to the phone: NFC hands its tag to the scan screen.
        @Suppress("UNCHECKED_CAST")
        (screens.last().first as ActivityController<EKycScanActivity>).newIntent(
            Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, JapaneseCards.myNumberCard().tag()),
        )
        until { top() is EKycConfirmActivity }
        top()!!.findViewById<Button>(R.id.button_confirm).performClick()

        until { backend.uploads["ID-1"]?.isNotEmpty() == true }
        val upload = backend.uploads["ID-1"]!!.single()
        assertEquals("MY_NUMBER_CARD", upload.get("docs_type").asString)
        val jpki = upload.getAsJsonObject("jpki")
        assertEquals("123456", jpki.get("easy_id").asString)
        assertEquals("redeemer-app", jpki.get("client_id").asString)
        assertEquals(true, jpki.get("exchange_token").asString.isNotEmpty())
        // An adult goes on to the completion screen.
        until { onAllNodesWithText("Verification complete").fetchSemanticsNodes().isNotEmpty() }
        snap("jpki-completion")
    }

    private fun ComposeUiTest.tap(text: String) {
        Thread.sleep(600) // the buttons take one tap per 500 ms
        until { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText(text).performClick() }
        waitForIdle()
    }

    private fun ComposeUiTest.snap(name: String) {
        Thread.sleep(300)
        waitForIdle()
        File("target/screens").mkdirs()
        // The sheet is a second root over the screen; the scene is drawn whole either way.
        ImageIO.write(onAllNodes(isRoot()).onLast().captureToImage().toAwtImage(), "png", File("target/screens/$name.png"))
    }

    /** Waits until [done], running the device meanwhile (see [pumpOnce]). */
    private fun ComposeUiTest.until(done: () -> Boolean) = waitUntil(timeoutMillis = 20_000) { pumpOnce(); done() }

    private fun top(): Activity? = screens.lastOrNull()?.first?.get()

    /**
     * One turn of the device: the main looper's tasks run, started activities and services open as
     * Android would open them, the browser answers the sign-in page, and a finished eKYC screen's result
     * goes to the screen before it.
     */
    private fun pumpOnce() {
        val shadowApp = shadowOf(app)
        shadowOf(Looper.getMainLooper()).idle()
        shadowApp.nextStartedActivity?.let(::open)
        shadowApp.nextStartedService?.let(::start)
        screens.lastOrNull()?.takeIf { it.first.get().isFinishing }?.let { (controller, intent) ->
            screens.removeAt(screens.lastIndex)
            val child = shadowOf(controller.get())
            screens.lastOrNull()?.let { shadowOf(it.first.get()).receiveResult(intent, child.resultCode, child.resultIntent) }
            controller.pause().stop().destroy()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val name = intent.component?.className
        when {
            name == AuthorizationManagementActivity::class.java.name ->
                authorization = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, intent).setup()
            name != null && name.startsWith("r10.one.auth.ekyc.activities.") ->
                screens += Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup() to intent
            intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "http" -> browse(intent.data!!)
        }
    }

    /** The browser: loads the sign-in page and follows its redirect back into the app. */
    private fun browse(page: Uri) {
        authorization!!.pause().stop()
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
        connection.disconnect()
        authorization!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(location))).restart().start().resume()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
    }

    private fun installBrowser() {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = BROWSER
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = BROWSER }
        })
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com")),
            ResolveInfo().apply {
                filter = IntentFilter(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
                    addDataScheme("https"); addDataScheme("http")
                }
                activityInfo = ActivityInfo().apply { packageName = BROWSER; name = "$BROWSER.Browser" }
            },
        )
    }

    private companion object {
        const val BROWSER = "com.example.browser"
    }
}
