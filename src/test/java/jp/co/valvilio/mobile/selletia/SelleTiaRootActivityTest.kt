package jp.co.valvilio.mobile.selletia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.activity.compose.ActivityContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKYCResultData
import app.kyc.ZalveVelKycContract
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** How the flow's activity ends: the result and status the caller gets back, and the redirect. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SelleTiaRootActivityTest : FlowUiTestBase() {
    private val contract = ZalveVelKycContract()

    /**
     * Builds the activity from the contract's own intent, so the extras are exactly what a caller
     * sends. `types` and `redirect` default to empty.
     */
    private fun start(idid: String, types: String = "", redirect: String = "") =
        Robolectric.buildActivity(
            SelleTiaRootActivity::class.java,
            contract.createIntent(app, ZalveVelKYCInput(idid, false, redirect, types, false)),
        ).setup().get()

    /**
     * Reads the result back through the contract's parseResult, so each assertion checks what the
     * caller receives, not the raw extras.
     */
    private fun result(activity: Activity): ZalveVelKYCResultData =
        contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun aMissingSessionOrAnUnconfiguredJpkiEndsAsAnInvalidSession() {
        // A blank session id and a session asking for JPKI, which this test never configures, must
        // both end before any screen opens.
        for (activity in listOf(start(" "), start("ID-1", types = "mnc,JPKI"))) {
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertEquals(ZalveVelKYCResultData(false, "INVALID_SESSION"), result(activity))
        }
    }

    @Test
    fun leavingIsAUserCancelAndGoesBackThroughTheRedirect() {
        // With NFC on, the flow gets past the NFC notice, so finishing here comes from the user
        // leaving and not from a missing reader.
        nfcOn()
        val activity = start("ID-1", redirect = "app://back")
        // Finishing with no result set counts as a user cancel.
        activity.finish()
        assertEquals(ZalveVelKYCResultData(false, "USER_CANCELLED"), result(activity))
        val redirect = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, redirect.action)
        // The redirect carries the outcome as query parameters appended to the caller's URI.
        assertEquals("app://back?verified=false&status=USER_CANCELLED", redirect.dataString)
    }

    /** The NFC notice the flow opens on: its action ends the flow with [status]. */
    private fun nfcNotice(title: String, action: String, status: String) = runComposeUiTest {
        val activity = start("ID-1")
        setContent { ActivityContent(activity) }
        // Waits for the notice's title because the first composition may not show it yet.
        until { onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        snap("nfc-unavailable-$status")
        // The click runs on the Swing event thread, and invokeAndWait returns only after it has
        // run.
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText(action).performClick() }
        until { activity.isFinishing }
        assertEquals(ZalveVelKYCResultData(false, status), result(activity))
    }

    @Test
    fun withoutNfcTheFlowEndsAsNotSupported() =
        nfcNotice("This device cannot read IC cards", "Close", "NFC_NOT_SUPPORTED")

    @Test
    fun withNfcOffTheFlowOpensTheSettingsAndEndsAsNfcDisabled() {
        // The feature is present but the adapter is disabled. This gives NFC_DISABLED, where no
        // feature at all gives NFC_NOT_SUPPORTED.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)
        nfcNotice("NFC is turned off", "Open settings", "NFC_DISABLED")
        // Besides ending the flow, "Open settings" starts the system NFC settings from the
        // application.
        assertEquals(android.provider.Settings.ACTION_NFC_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun aVerificationResumedAtTheCompletionEndsVerifiedOnBack() = runComposeUiTest {
        // The card, selfie and video of session ID-5 are already on the backend.
        server.uploads["ID-5"] = CopyOnWriteArrayList(listOf("DRIVERS_LICENSE", "FACE", "BLINK_VIDEO").map {
            JsonObject().apply { addProperty("docs_type", it) }
        })
        nfcOn()
        val activity = start("ID-5")
        setContent { ActivityContent(activity) }
        // Resuming has to load the stored uploads before the completion screen with "Back" shows,
        // hence the long wait.
        waitUntil(timeoutMillis = 30_000) { onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Back").performClick() }
        until { activity.isFinishing }
        // A verified result carries no status: true with null.
        assertEquals(ZalveVelKYCResultData(true, null), result(activity))
    }
}
