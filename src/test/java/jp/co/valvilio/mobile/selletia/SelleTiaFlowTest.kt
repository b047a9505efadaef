package jp.co.valvilio.mobile.selletia

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import app.files.FileHelper
import app.kyc.ZalveVelKYCResultData
import app.pelvevo.LanguageViewModel
import com.google.gson.JsonObject
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdk
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboCursor
import selletia.ui.components.ImagePickerBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** The eKYC flow screen by screen, started from the SDK's deep link, with the uploads reaching the backend. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class SelleTiaFlowTest : FlowUiTestBase() {

    override val settle = 0L // a snap at each step of the flow

    /** until() runs the main looper's tasks too (camera callbacks). */
    override fun pump() = shadowOf(Looper.getMainLooper()).idle()

    private fun ComposeUiTest.next(text: String) {
        Thread.sleep(600) // the buttons take one tap per 500 ms
        until { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // On the Compose UI thread (Dispatchers.Main), where navigation runs in the app.
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText(text).performClick() }
    }

    @Test
    fun minorWithDriverLicenceUploadsCardSelfieVideoAndConsentAndReturnsVerified() = runComposeUiTest {
        nfcOn()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        OneClickSdk(OneClickSdkConfig(null, server.baseUrl)).startZalveVelKYC(caller, Uri.parse("app://ekyc/ic?idid=ID-1&minor=true"), false)
        val activity = show(shadowOf(caller).nextStartedActivity)

        until { onAllNodesWithText("Start").fetchSemanticsNodes().isNotEmpty() }
        snap("1-verify-identity")
        next("Start")
        snap("2-nationality")
        next("Next")
        snap("3-document")
        onNodeWithText("Driver's licence").performClick()
        next("Next")
        snap("4-driver-licence-pins")
        val fields = onAllNodes(hasSetTextAction())
        fields[0].performTextInput(JapaneseCards.DL_PIN1)
        fields[1].performTextInput(JapaneseCards.DL_PIN2)
        next("Next")
        snap("5-scan-instruction")
        next("Scan the card")
        snap("6-scanning")
        // The stand-in licence is held to the phone.
        activity.onTagDiscovered(JapaneseCards.driversLicence().tag())
        until { server.uploads["ID-1"]?.isNotEmpty() == true }
        val card = server.uploads["ID-1"]!![0]
        assertEquals("DRIVERS_LICENSE", card.get("docs_type").asString)
        assertEquals(JapaneseCards.DL_NUMBER, card.getAsJsonObject("ic").get("registration_number").asString)
        until { onAllNodesWithText("Go to the selfie").fetchSemanticsNodes().isNotEmpty() }; snap("7-scan-complete")
        next("Go to the selfie")
        snap("8-selfie-intro")
        next("Take a selfie")
        snap("9-expressions")
        next("Next")
        snap("10-camera")
        next("Take a photo")
        until { onAllNodesWithText("0:0", substring = true).fetchSemanticsNodes().isNotEmpty() }; snap("10b-recording")
        until { server.uploads["ID-1"]!!.size == 3 }
        assertEquals(listOf("FACE", "BLINK_VIDEO"), server.uploads["ID-1"]!!.drop(1).map { it.get("docs_type").asString }.sorted().reversed())
        // A minor then uploads the consent of the legal representative, picked from the gallery.
        until { onAllNodesWithText("Select image").fetchSemanticsNodes().isNotEmpty() }; snap("11-consent")
        next("Select image")
        until { onAllNodesWithText("Choose from the gallery").fetchSemanticsNodes().isNotEmpty() }; snap("11b-image-picker")
        next("Choose from the gallery")
        val consent = File(app.filesDir, "consent.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "jp.co.valvilio.mobile.ecare.oneclicksdkprovider", consent)
        var picker: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        until {
            picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.action == android.provider.MediaStore.ACTION_PICK_IMAGES }
            picker != null
        }
        shadowOf(activity).receiveResult(picker!!.intent, Activity.RESULT_OK, android.content.Intent().setData(uri))
        snap("12-consent-picked")
        next("Next")
        until { server.uploads["ID-1"]!!.size == 4 }
        assertEquals("AGREEMENT_LEGAL_REPRESENTATIVE", server.uploads["ID-1"]!![3].get("docs_type").asString)
        snap("13-completion")
        next("Next")
        until { activity.isFinishing }
        val result = shadowOf(activity).resultIntent.getParcelableExtra("ic_chip_kyc_result", ZalveVelKYCResultData::class.java)!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, result.isSuccess)
    }

    @Test
    fun aPickedFileWhoseProviderGivesNoSizeOrZeroIsSizedByItsBytes() {
        val noSize = File(app.filesDir, "consent.jpg").apply { writeBytes(ByteArray(1234)) }
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "jp.co.valvilio.mobile.ecare.oneclicksdkprovider", noSize)
        assertEquals(1234L, FileHelper.getFileSize(app, uri))

        val zero = Uri.parse("content://sizes.example/consent.jpg")
        shadowOf(app.contentResolver).setCursor(zero, RoboCursor().apply { setColumnNames(listOf(OpenableColumns.SIZE)); setResults(arrayOf(arrayOf(0L))) })
        shadowOf(app.contentResolver).registerInputStream(zero, ByteArrayInputStream(ByteArray(4321)))
        assertEquals(4321L, FileHelper.getFileSize(app, zero))
    }

    @Test
    fun tappingOutsideTheImagePickerOnlyClosesIt() = runComposeUiTest {
        val open = mutableStateOf(true)
        val chosen = mutableListOf<String>()
        setContent {
            CompositionLocalProvider(LocalContext provides app) {
                ImagePickerBottomSheet(LanguageViewModel(), open, { chosen += "camera" }, { chosen += "gallery" }, { chosen += "file" })
            }
        }
        until { onAllNodesWithText("Choose from the gallery").fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(isRoot()).onLast().performTouchInput { click(Offset(centerX, 5f)) }
        until { !open.value }
        assertEquals(emptyList<String>(), chosen)
    }

    @Test
    fun aFailedSelfieUploadIsTakenAgain() = runComposeUiTest {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // The card is in, so the flow resumes at the selfie; then the backend goes away.
        server.uploads["ID-6"] = CopyOnWriteArrayList(listOf(JsonObject().apply { addProperty("docs_type", "DRIVERS_LICENSE") }))
        open("ID-6")
        next("Take a selfie")
        server.close()
        next("Next")
        until { onAllNodesWithText("Take a photo").fetchSemanticsNodes().isNotEmpty() }
        waitForIdle() // the camera is bound
        next("Take a photo")
        // The 7-second video is recorded first, on the test's clock.
        waitUntil(timeoutMillis = 30_000) {
            mainClock.advanceTimeBy(500)
            shadowOf(Looper.getMainLooper()).idle()
            onAllNodesWithText("Take again").fetchSemanticsNodes().isNotEmpty()
        }
        next("Take again")
        until { onAllNodesWithText("Take a selfie").fetchSemanticsNodes().isNotEmpty() }
    }
}
