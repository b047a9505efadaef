package jp.co.valvilio.mobile.selletia

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.ZalveVelKYCResultData
import app.kyc.ZalveVelKycContract
import com.google.gson.JsonObject
import mapper.SyncStatusResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Where the flow opens: the step an interrupted verification resumes at, or the intro with its consent-form notice. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class FlowStartTest : FlowUiTestBase() {

    /**
     * Runs the main looper's tasks on each turn of until(), where the screens post them.
     */
    override fun pump() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anInterruptedVerificationResumesAtTheSelfieAndAnUnknownSessionEndsTheFlow() {
        // The card of session ID-2 reached the backend before the flow was interrupted.
        server.uploads["ID-2"] = CopyOnWriteArrayList(listOf(JsonObject().apply { addProperty("docs_type", "DRIVERS_LICENSE") }))
        runComposeUiTest {
            val activity = open("ID-2")
            until { onAllNodesWithText("Take a selfie").fetchSemanticsNodes().isNotEmpty() }
            // With only the card uploaded, the sync resumes at the selfie instruction.
            assertEquals(SyncStatusResult.RESUME_FROM_SELFIE_INSTRUCTION, SelleTiaRootActivity.peekCardReadViewModel(activity)!!.syncResult.value)
        }
        // Session ID-3 is opened with the backend closed; the flow then finishes with (false,
        // "INVALID_SESSION").
        server.close()
        runComposeUiTest {
            val activity = open("ID-3")
            until { activity.isFinishing }
            // Reads the result the activity set before finishing, as the calling app would.
            val result = ZalveVelKycContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            assertEquals(ZalveVelKYCResultData(false, "INVALID_SESSION"), result)
        }
    }

    @Test
    fun aMinorsVerificationWithSelfieAndVideoResumesAtTheConsentUploadAndCompletesWithTheConsent() {
        // Minor session ID-4 has its card, selfie and video on the backend, but not yet the consent.
        server.minors += "ID-4"
        server.uploads["ID-4"] = CopyOnWriteArrayList(listOf("DRIVERS_LICENSE", "FACE", "BLINK_VIDEO").map { type ->
            JsonObject().apply { addProperty("docs_type", type) }
        })
        runComposeUiTest {
            val activity = open("ID-4", minor = true)
            until { onAllNodesWithText("Consent of legal representative").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(SyncStatusResult.RESUME_FROM_UPLOAD_FORM, SelleTiaRootActivity.peekCardReadViewModel(activity)!!.syncResult.value)
        }
        // With the consent uploaded too, a new open of the same session finds the flow completed.
        server.uploads["ID-4"]!! += JsonObject().apply { addProperty("docs_type", "AGREEMENT_LEGAL_REPRESENTATIVE") }
        runComposeUiTest {
            val activity = open("ID-4", minor = true)
            until { onAllNodesWithText("Verification complete").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(SyncStatusResult.FLOW_COMPLETED, SelleTiaRootActivity.peekCardReadViewModel(activity)!!.syncResult.value)
        }
    }

    @Test
    fun theIntroShowsAMinorTheConsentFormNoticeWhoseLinkOpensTheForm() = runComposeUiTest {
        open("ID-1", minor = true)
        until { onAllNodesWithText("Consent form (PDF)").fetchSemanticsNodes().isNotEmpty() }
        // Clicked on the Compose UI thread, where the screens navigate.
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithText("Consent form (PDF)").performClick() }
        // The link is started from the application, so its shadow holds the VIEW intent; the path
        // must end in ".pdf".
        val pdf = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals("pdf", pdf.data!!.lastPathSegment!!.substringAfterLast('.'))
    }
}
