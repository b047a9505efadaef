package jp.co.valvilio.mobile.selletia

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What each document's input screens hand to the card reading: PIN A, PIN B, the residence card number. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class DocumentInputTest : FlowUiTestBase() {
    private fun ComposeUiTest.type(vararg texts: String) {
        val fields = onAllNodes(hasSetTextAction())
        texts.forEachIndexed { i, text -> fields[i].performTextInput(text) }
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
    fun myNumberPinAIsKeptWhenComingBackFromTheScanInstruction() = runComposeUiTest {
        val activity = open()
        tap("Start"); tap("Next"); tap("My Number Card"); tap("Next")
        type("1", "2", "3", "4")
        tap("Next")
        javax.swing.SwingUtilities.invokeAndWait { onNodeWithContentDescription("Back").performClick() }
        tap("Next")
        assertEquals(MyNumberCardPinInput.PinA("1234"), (authInput(activity) as CardAuthenticationInput.MNC).pinInput)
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

    @Test
    fun driversLicencePinsInFullWidthDigitsAreRefused() = runComposeUiTest {
        open()
        tap("Start"); tap("Next"); tap("Driver's licence"); tap("Next")
        type("１２３４", "５６７８")
        tap("Next")
        onNodeWithText("Scan the card").assertDoesNotExist()
    }
}
