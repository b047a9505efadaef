package jp.co.valvilio.mobile.selletia

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import app.kyc.ZalveVelKycContract
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.LanguageStorage

/** A card that refuses the PIN opens the PIN error with the attempts left; the language menu switches the language and cancels the flow. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class ScanErrorTest : FlowUiTestBase() {
    @Test
    fun aRefusedLicencePinShowsTheAttemptsLeft() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Next"); tap("Driver's licence"); tap("Next")
        val fields = onAllNodes(hasSetTextAction())
        // "0000" is refused as PIN 1 while PIN 2 is right, so only pin1Failed is set.
        fields[0].performTextInput("0000")
        fields[1].performTextInput(JapaneseCards.DL_PIN2)
        tap("Next"); tap("Scan the card")
        // The tag goes straight to the activity's onTagDiscovered, standing in for the NFC reader.
        activity.onTagDiscovered(JapaneseCards.driversLicence().tag())
        // Waits without pump(), for a fixed 30 s.
        waitUntil(timeoutMillis = 30_000) {
            onAllNodes(hasText("Remaining attempts", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue(SelleTiaRootActivity.peekCardReaderViewModel(activity).pin1Failed.value)
        // The error is a second root over the screen; root 1 is snapped, not the top-most.
        snap("pin-error", onAllNodes(isRoot())[1])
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
        until { onAllNodesWithText("Incorrect PIN entered. Attempts left: 2").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theLanguageMenuSwitchesTheLanguageAndCancelsTheFlow() = runComposeUiTest {
        val activity = open()
        until { onAllNodesWithContentDescription("Expand").fetchSemanticsNodes().isNotEmpty() }
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Expand").performClick() }
        until { onAllNodesWithText("日本語").fetchSemanticsNodes().isNotEmpty() }; snap("language-menu")
        tap("日本語")
        // The choice is saved to storage, and the view model follows it.
        until { LanguageStorage.readSaved(app) == "ja" }
        assertEquals("ja", SelleTiaRootActivity.peekIdentityViewModel(activity).language.value)
        // The menu closed on choosing; it is opened again for Cancel.
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Expand").performClick() }
        tap("Cancel")
        until { onAllNodesWithText("Cancel verification").fetchSemanticsNodes().isNotEmpty() }; snap("confirm-cancel")
        tap("Cancel verification")
        until { activity.isFinishing }
        val result = ZalveVelKycContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // Cancelling from the menu reports USER_CANCELLED to the caller.
        assertEquals("USER_CANCELLED", result.statusCode)
    }
}
