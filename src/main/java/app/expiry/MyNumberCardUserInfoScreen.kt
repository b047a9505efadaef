/*
 * Collects a date split into year, month and day, a four-digit expiry year and a four-digit
 * security code. All five values live in BirthDateViewModel state, which the screen reads back and
 * writes through that model's setters. The Next button is enabled only while isInputValid holds;
 * on click the values are packed by MyNumberCardPinInput.PinBComponents.fromInputs, passed to
 * CardAuthViewModel.submitMyNumberCard, and the screen navigates to ScanInstruction. The
 * change-document button either returns to DocumentOptionSelection or, when the route mentions
 * jpki, opens the JPKI modal whose confirmation runs verifyJpki. The two help modals share
 * MutableState flags with the links that open them, and every label is resolved again whenever the
 * language changes.
 */
package app.expiry

import analytics2.Analytics
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.VerificationOne
import selletia.ui.components.DateMaskedTextField
import selletia.ui.components.JpkiVerificationModal
import selletia.ui.components.LabeledTextField
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import localization.StringResolver
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import theme.ScreenBackground
import app.ui.modifier.ScreenModifiers
import app.pelvevo.CardAuthViewModel
import app.pelvevo.BirthDateViewModel
import app.pelvevo.CardReaderViewModel
import app.pelvevo.LanguageViewModel

/**
 * Compose screen where the user enters the My Number card inputs
 * (a year/month/day date, the expiry year and the security code).
 * On "next" the inputs are handed to the [CardAuthViewModel] and the card scan starts.
 */
@Composable
fun MyNumberCardUserInfoScreen(
    isJpki: Boolean,
    onBackClick: () -> Unit,
    languageViewModel: LanguageViewModel,
    navController: NavController,
    authViewModel: CardAuthViewModel,
    myNumberCardViewModel: BirthDateViewModel = viewModel(),
    route: String = "",
    cardReaderViewModel: CardReaderViewModel? = null
) {
    // The collected language is the key of every remember(language) block below, so a language
    // switch rebuilds all resolved labels on the next recomposition.
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // This scope is tied to the composition, so a JPKI verification launched from it is cancelled
    // if the screen leaves composition before it finishes.
    val scope = rememberCoroutineScope()

    val scrollState = rememberScrollState()
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Reading these state delegates during composition makes the fields recompose whenever a
    // setter on the view model changes a value.
    val year by myNumberCardViewModel.year
    val month by myNumberCardViewModel.month
    val day by myNumberCardViewModel.day
    val expiryYear by myNumberCardViewModel.fourDigitYear
    val securityCode by myNumberCardViewModel.fourDigitCode

    // The derived state re-runs isInputValid only when snapshot state read inside that method
    // changes. The enabled flag therefore tracks the inputs without recomputing on unrelated
    // recompositions.
    val isNextEnabled by remember {
        derivedStateOf { myNumberCardViewModel.isInputValid() }
    }

    // Each flag is shared with a modal further down, which can reset it to close itself, so one
    // MutableState connects the opener and the dialog.
    val showSecretNumberHelp = remember { mutableStateOf(false) }
    val showExpiryHelp = remember { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }

    // This is separate from isJpki. A route such as "JpkiInput" gives true because the match
    // ignores case, while the default empty route gives false, so the change button then always
    // navigates instead of opening the dialog.
    val isJpkiLaunch = route.contains("jpki", ignoreCase = true)

    val density = LocalDensity.current
    val imeInsets = WindowInsets.ime
    // The keyboard counts as visible as soon as its bottom inset is larger than zero pixels at the
    // current density.
    val isImeVisible by remember {
        derivedStateOf { imeInsets.getBottom(density) > 0 }
    }

    // Each label is resolved once per language value, and the enclosing remember is dropped and
    // rebuilt when the language key changes.
    val title by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.screenTitle) } }
    val changeDocumentText by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.changeDocumentText) } }
    val dateFieldLabel by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.dateFieldLabel) } }
    val expiryYearLabel by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.expiryYearLabel) } }
    val expiryYearHelpText by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.expiryYearHelpText) } }
    val securityCodeLabel by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.securityCodeLabel) } }
    val securityCodeHelpText by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.securityCodeHelpText) } }
    val yearFieldHint by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.yearFieldHint) } }
    val monthFieldHint by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.monthFieldHint) } }
    val dayFieldHint by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.dayFieldHint) } }

    // Analytics screen view
    LaunchedEffect(Unit) {
        // Keyed on Unit, the page view is sent once each time the screen enters composition, not
        // on every recomposition.
        Analytics.trackPageView("my-number-input-1")
    }

    Scaffold(
        topBar = {
            CommonTopBar(
                onBackClick = onBackClick,
                languageViewModel = languageViewModel
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = title,
                onPrimaryButtonClick = {
                    if (myNumberCardViewModel.isInputValid()) {
                        // The click is recorded before conversion, so it is tracked even when
                        // fromInputs yields null.
                        Analytics.trackClick("my-number-input-1", "app-my-number-input-1-next")

                        // The method returns a nullable value. On null the let block is skipped,
                        // so nothing is submitted, no navigation happens and no message is shown.
                        MyNumberCardPinInput.PinBComponents.fromInputs(
                            year,
                            month,
                            day,
                            expiryYear,
                            securityCode
                        )?.let {
                            // Submission comes before navigation, so the scan screen starts with
                            // the card inputs already held by the shared auth view model.
                            authViewModel.submitMyNumberCard(it)
                            navController.navigate("ScanInstruction")
                        }
                    }
                },
                primaryButtonEnabled = isNextEnabled,
                secondaryButtonText = changeDocumentText,
                onSecondaryButtonClick = {
                    Analytics.trackClick("my-number-input-1", "app-my-number-input-1-change")
                    if (isJpkiLaunch) {
                        // Raising this flag shows JpkiVerificationModal, whose confirm action
                        // calls verifyJpki.
                        showConfirmDialog.value = true
                    } else {
                        // Popping up to DocumentOptionSelection without removing it, together with
                        // launchSingleTop, returns to the existing entry instead of stacking a
                        // second copy on top.
                        navController.navigate("DocumentOptionSelection") {
                            popUpTo("DocumentOptionSelection") {
                                inclusive = false
                            }
                            launchSingleTop = true
                        }
                    }
                },
                secondaryButtonEnabled = true
            )
        },
        content = { paddingValues ->

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ScreenBackground)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .then(
                        // While the keyboard is shown, pad for the IME instead of the bottom inset
                        if (isImeVisible) {
                            // While the keyboard is open, imePadding replaces the Scaffold's
                            // bottom padding so the form can scroll above the keyboard. Only the
                            // top padding is kept.
                            Modifier.imePadding().padding(top = paddingValues.calculateTopPadding())
                        } else {
                            Modifier.padding(
                                top = paddingValues.calculateTopPadding(),
                                bottom = paddingValues.calculateBottomPadding()
                            )
                        }
                    )
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top)
            ) {
                // The inner column holds the form with 24 dp side margins and carries the modifier
                // built by ScreenModifiers.clearFocusOnTap from the focus manager.
                Column(
                    modifier = ScreenModifiers.clearFocusOnTap(Modifier, focusManager)
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                ) {
                    VerificationOne(
                        languageViewModel,
                        isJpki,
                        AppStrings.headerTitle,
                        AppStrings.headerDescription
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Card Image
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(IconResourceIds.myNumberCardImage),
                            contentDescription = "My Number Card Image",
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // Each typed part goes straight to its setter. The displayed year, month and
                    // day come back through the state read at the top, so the view model stays the
                    // single holder of the values.
                    DateMaskedTextField(
                        Modifier.focusRequester(focusRequester),
                        ImeAction.Next,
                        dateFieldLabel,
                        year,
                        month,
                        day,
                        { myNumberCardViewModel.setYear(it) },
                        { myNumberCardViewModel.setMonth(it) },
                        { myNumberCardViewModel.setDay(it) },
                        yearFieldHint,
                        monthFieldHint,
                        dayFieldHint
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    LabeledTextField(
                        Modifier.fillMaxWidth().focusRequester(focusRequester),
                        expiryYearLabel,
                        expiryYear,
                        { newValue -> myNumberCardViewModel.setFourDigitYear(newValue) },
                        "ex) 2025",
                        expiryYearHelpText,
                        false,
                        KeyboardType.Number,
                        null,
                        {
                            // The click is tracked first, then the flag opens
                            // AboutExpiryDateModal, which receives the same MutableState below.
                            Analytics.trackClick("my-number-input-1", "app-my-number-input-1-url-date")
                            showExpiryHelp.value = true
                        }
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    LabeledTextField(
                        Modifier.fillMaxWidth().focusRequester(focusRequester),
                        securityCodeLabel,
                        securityCode,
                        { newValue -> myNumberCardViewModel.setFourDigitCode(newValue) },
                        "ex) 1234",
                        securityCodeHelpText,
                        false,
                        KeyboardType.NumberPassword,
                        null,
                        {
                            // The security code link follows the same pattern as the expiry link,
                            // opening AboutSecurityCodeModal through the showSecretNumberHelp
                            // flag.
                            Analytics.trackClick("my-number-input-1", "app-my-number-input-1-url-code")
                            showSecretNumberHelp.value = true
                        }
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            // About Expiry Date Modal
            AboutExpiryDateModal(languageViewModel, showExpiryHelp)

            // About Security Code Modal
            AboutSecurityCodeModal(languageViewModel, showSecretNumberHelp)

            // JPKI Verification Modal
            JpkiVerificationModal(languageViewModel, showConfirmDialog) {
                // Confirming the JPKI dialog passes the optional card reader view model to the
                // launched verification.
                verifyJpki(scope, cardReaderViewModel, context, isJpki, navController)
            }
        }
    )
}

/**
 * Runs the JPKI verification of the card reader view model.
 * On success, navigates to the next screen; on failure, shows a toast.
 */
private fun verifyJpki(
    scope: CoroutineScope,
    cardReaderViewModel: CardReaderViewModel?,
    context: Context,
    isJpki: Boolean,
    navController: NavController
) {
    // When cardReaderViewModel is null (its default), the coroutine ends without verifying,
    // navigating or showing anything.
    scope.launch {
        // The Result is folded. Success navigates to MideVia when isJpki is true and otherwise to
        // CompletionScreen. Failure shows a long toast with the exception message, which prints as
        // "null" if the exception has none.
        cardReaderViewModel?.let { viewModel ->
            viewModel.performJpkiVerification(context).fold(
                onSuccess = {
                    navController.navigate(if (isJpki) "MideVia" else "CompletionScreen")
                },
                onFailure = { e ->
                    Toast.makeText(context, "JPKI Verification failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
            )
        }
    }
}
