package jp.co.valvilio.mobile.selletia

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import ekycserver.EkycBackendServer
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdk
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.DriversLicenseData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import javax.imageio.ImageIO

/** The eKYC flow screen by screen, started from the SDK's deep link, with the uploads reaching the backend. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SelleTiaFlowTest {
    private fun ComposeUiTest.snap(name: String) {
        waitForIdle()
        File("target/screens").mkdirs()
        ImageIO.write(onRoot().captureToImage().toAwtImage(), "png", File("target/screens/$name.png"))
    }

    private fun ComposeUiTest.next(text: String) {
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText(text).fetchSemanticsNodes()
        onNodeWithText(text).performClick()
    }

    @Test
    fun driverLicenceFlowUploadsTheCard() = runComposeUiTest {
        EkycBackendServer().use { server ->
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
            val config = OneClickSdkConfig(null, server.baseUrl)
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            OneClickSdk(config).startZalveVelKYC(caller, Uri.parse("app://ekyc/ic?idid=ID-1&minor=false"), false)
            val intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(SelleTiaRootActivity::class.java, intent).setup().get()
            setContent { ActivityContent(activity) }

            snap("1-verify-identity")
            next("Start")
            snap("2-nationality")
            next("Next")
            snap("3-document")
            onNodeWithText("Driver's licence").performClick()
            next("Next")
            snap("4-driver-licence-pins")
            val fields = onAllNodes(hasSetTextAction())
            fields[0].performTextInput("1234")
            fields[1].performTextInput("5678")
            next("Next")
            snap("5-scan-instruction")
            next("Scan the card")
            snap("6-scanning")
            val licence = DriversLicenseData(
                ByteArray(1), ByteArray(1), ByteArray(1), ByteArray(1), ByteArray(1), ByteArray(1),
                ByteArray(1), ByteArray(1), ByteArray(1), ByteArray(1), ByteArray(1),
            )
            runBlocking { SelleTiaRootActivity.handleCardReadResultOf(activity, CardReadResult.SuccessDL(licence)) }
            waitUntil(timeoutMillis = 10_000) { server.uploads["ID-1"]?.isNotEmpty() == true }
            snap("7-scanned")
            assertEquals("DRIVERS_LICENSE", server.uploads["ID-1"]!![0].get("docs_type").asString)
        }
    }
}
