/*
 * Renders a card PIN entry screen with a top bar, an explanatory block, a PIN field and a
 * two-button bottom bar. Typed text goes from PinInputField into the saveable pin state, while
 * completeness goes into DigitInputViewModel, and that flag gates the Next button. Next logs a
 * click, passes the PIN to CardAuthViewModel as PinA, then navigates to "ScanInstruction". The
 * secondary button logs a click and navigates to "myNumberCardUserInfoScreen". Labels are
 * re-resolved whenever the collected language changes.
 */
package app.ui.myNumberPinIncorrect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.VerificationOne
import selletia.ui.components.PinInputField
import app.ui.modifier.ScreenModifiers
import app.pelvevo.CardAuthViewModel
import app.pelvevo.DigitInputViewModel
import app.pelvevo.DigitInputViewModelFactory
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import theme.ScreenBackground
import analytics2.Analytics
import analytics2.RATData
import localization.StringResolver

@Composable
fun MyNumberCardInputScreen(
    isErrorShown: Boolean,
    onBackClick: () -> Unit,
    languageViewModel: LanguageViewModel,
    navController: NavController,
    authViewModel: CardAuthViewModel,
    title: String?
) {
    // Collected as state so that a language switch recomposes the screen and changes the remember
    // keys of the labels below.
    val appLang by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // The same MutableState object is set to true by VerificationOne's link callback and is passed
    // as a whole to MyNumberPinInfoModal.
    val showPinInfo = remember { mutableStateOf(false) }

    // Remembered so that every recomposition passes the same factory instance to viewModel, which
    // uses it only when no model exists yet for this owner.
    val digitViewModelFactory = remember { DigitInputViewModelFactory(4) }
    // Fails immediately with IllegalStateException instead of building an unscoped model. The
    // owner decides how long the digit state survives.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    val digitViewModel: DigitInputViewModel = viewModel(
        viewModelStoreOwner,
        factory = digitViewModelFactory
    )

    // rememberSaveable keeps the typed PIN across configuration changes. It starts empty, and
    // completeness is not derived from it here.
    val pin = rememberSaveable { mutableStateOf("") }
    val density = LocalDensity.current
    // Read inside derivedStateOf below, so isImeVisible changes only when the bottom inset crosses
    // zero, not on every pixel of keyboard animation.
    val imeInsets = WindowInsets.ime
    // True while the soft keyboard takes up space at the bottom of the screen
    val isImeVisible by remember { derivedStateOf { imeInsets.getBottom(density) > 0 } }
    // Keyed on appLang so that a language switch rebuilds the resolved text with the new language.
    val nextButtonText by remember(appLang) {
        derivedStateOf { StringResolver.resolve(context, appLang, AppStrings.next) }
    }
    val forgotPinText by remember(appLang) {
        derivedStateOf { StringResolver.resolve(context, appLang, AppStrings.forgotPin) }
    }
    // Also keyed on title because title is a format argument. A null title is passed as "" rather
    // than null.
    val pinInputLabel by remember(appLang, title) {
        derivedStateOf { StringResolver.resolve(context, appLang, AppStrings.pinInputLabel, title ?: "") }
    }
    val focusManager = LocalFocusManager.current

    // The Unit key makes the page view fire once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        Analytics.trackPageView("my-number-input")
    }

    // In the Next handler, the PIN is submitted to authViewModel before navigate is called, so it
    // is handed over before this screen is left. The button's enabled state reads isPinComplete,
    // which only the completion callback of PinInputField sets.
    Scaffold(
        topBar = {
            CommonTopBar(onBackClick = onBackClick, languageViewModel = languageViewModel)
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = nextButtonText,
                onPrimaryButtonClick = {
                    Analytics.trackClick("my-number-input", "app-my-number-input-next")
                    authViewModel.submitMyNumberCard(MyNumberCardPinInput.PinA(pin.value))
                    navController.navigate("ScanInstruction")
                },
                primaryButtonEnabled = digitViewModel.isPinComplete.value,
                secondaryButtonText = forgotPinText,
                onSecondaryButtonClick = {
                    Analytics.trackClick("my-number-input", "app-my-number-input-url-pin")
                    navController.navigate("myNumberCardUserInfoScreen")
                },
                secondaryButtonEnabled = true
            )
        }
    ) { paddingValues ->
        Column(
            modifier = ScreenModifiers.applyScaffoldPadding(
                ScreenModifiers.clearFocusOnTap(Modifier, focusManager)
                    .fillMaxSize()
                    .background(ScreenBackground)
                    .fillMaxWidth()
                    .fillMaxHeight(),
                isImeVisible,
                paddingValues
            ).verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top)
        ) {
            // Applies the horizontal inset to the content column. The outer column handles
            // scaffold padding, keyboard-aware padding and scrolling.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                // Receives string keys, not resolved text, plus analytics data for the link and
                // the callback that opens the PIN info modal.
                VerificationOne(
                    languageViewModel,
                    isErrorShown,
                    AppStrings.myNumberInputTitle,
                    AppStrings.myNumberInputDescription,
                    AppStrings.myNumberInputLink,
                    RATData("my-number-input", "app-my-number-input-url"),
                    { showPinInfo.value = true }
                )
                Spacer(Modifier.height(24.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                ) {
                    // The two callbacks split the field's output: the text goes to pin and
                    // completeness goes to digitViewModel, so both must fire for Next to submit a
                    // usable value.
                    PinInputField(
                        digitViewModel,
                        { pinValue -> pin.value = pinValue },
                        { digitViewModel.setPinComplete(it) },
                        pinInputLabel,
                        title
                    )
                }
                Spacer(Modifier.height(16.dp))
            }
        }
        // Sits outside the scrolling Column and shares showPinInfo, so whether it is shown depends
        // only on that flag.
        MyNumberPinInfoModal(languageViewModel, showPinInfo)
    }
}
