package app.valnozo.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch
import selletia.ui.components.BasicTextFieldWithHint
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.VerificationOne
import selletia.ui.components.parseBoldTags
import app.pelvevo.CardAuthViewModel
import app.pelvevo.DriverLicenseViewModel
import app.pelvevo.LanguageViewModel
import analytics2.Analytics
import analytics2.RATData
import theme.AppColors
import app.kyc.AppStrings
import localization.StringResolver
import app.ui.modifier.ScreenModifiers

@Composable
fun DriverLicenseInputScreen(
    languageViewModel: LanguageViewModel,
    showBack: Boolean,
    onBackClick: () -> Unit,
    navController: NavHostController,
    authViewModel: CardAuthViewModel,
    viewModel: DriverLicenseViewModel
) {
    val currentLang by languageViewModel.language.collectAsState()
    val showSheet = remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val labelPin1Focus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val scroll = rememberScrollState()

    // Each label is re-read whenever the language changes; keying remember on currentLang rebuilds
    // the derived state for the new language.
    val labelTitle by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.labelTitle) }
    }
    val labelSubtitle by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.labelSubtitle) }
    }
    val notHaveCard by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.notHaveCard) }
    }
    val cardNumberWhereFinds by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.cardNumberWhereFinds) }
    }
    val label1Title by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.label1Title) }
    }
    val placeholder1 by remember(currentLang) {
        derivedStateOf { StringResolver.resolve(context, currentLang, AppStrings.placeholder1) }
    }
    val focusManager = LocalFocusManager.current

    // Runs again on each language change so the context's locale follows the selected language.
    LaunchedEffect(currentLang) {
        StringResolver.applyLocale(context, currentLang)
    }

    val density = LocalDensity.current
    val imeInsets = WindowInsets.ime
    // True while the software keyboard takes up space at the bottom of the window
    val isKeyboardVisible by remember { derivedStateOf { imeInsets.getBottom(density) > 0 } }

    // Shared by the bottom-bar button and the Done key on the second field, so both paths log the
    // same event and run the same checks.
    fun validateAndSubmit() {
        Analytics.trackClick("drive-licence-input", "app-drive-licence-input-next")
        // Nothing is stored and no navigation happens until the view model accepts both values; on
        // failure the screen stays put and the view model's error flags drive the red borders.
        if (viewModel.validate()) {
            // The keyboard is hidden first so it is not still open over the destination screen.
            keyboardController?.hide()
            // The view model's values are copied into the auth view model before navigating, so
            // the next screen reads them from there.
            authViewModel.submitDriversLicense(viewModel.pinOne.value, viewModel.pinTwo.value)
            navController.navigate("ScanInstruction")
        }
    }

    Scaffold(
        topBar = {
            CommonTopBar(
                onBackClick = onBackClick,
                languageViewModel = languageViewModel,
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = cardNumberWhereFinds,
                onPrimaryButtonClick = {
                    validateAndSubmit()
                },
                secondaryButtonText = label1Title,
                onSecondaryButtonClick = {
                    Analytics.trackClick("drive-licence-input", "app-drive-licence-input-change")
                    onBackClick()
                },
                secondaryButtonEnabled = true,
            )
        }
    ) { paddingValues ->
        with(ScreenModifiers) {
            // imePadding comes before verticalScroll so the scrollable area shrinks above the
            // keyboard and its content can still scroll into view.
            Column(
                modifier = Modifier
                    .clearFocusOnTap(focusManager)
                    .fillMaxSize()
                    .imePadding()
                    .background(AppColors.screenBackground)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .keyboardAwarePadding(isKeyboardVisible, paddingValues)
                    .verticalScroll(scroll),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            ) {
                VerificationOne(
                    languageViewModel,
                    showBack,
                    AppStrings.verificationTitle,
                    AppStrings.verificationDescription,
                    AppStrings.verificationLink,
                    RATData("drive-licence-input", "app-drive-licence-input-url"),
                    {
                        // Opening the sheet only flips this flag; PinModal, which shares the same
                        // state, shows the sheet.
                        showSheet.value = true
                    }
                )
                Column(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
                ) {
                    Text(
                        text = parseBoldTags(labelTitle),
                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.labelText),
                    )
                    // Either flag turns the border red; pinOneError and pinOneInvalid are both
                    // cleared on every accepted edit.
                    val isPinOneError = viewModel.pinOneError.value || viewModel.pinOneInvalid.value
                    BasicTextFieldWithHint(
                        modifier = Modifier
                            .border(
                                BorderStroke(
                                    1.dp,
                                    if (isPinOneError) AppColors.errorBorder else AppColors.inputBorder
                                ),
                                RoundedCornerShape(4.dp)
                            )
                            .fillMaxWidth()
                            .padding(12.dp)
                            .bringIntoViewRequester(bringIntoViewRequester)
                            .focusRequester(labelPin1Focus)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    // bringIntoView suspends, so it runs in the composition-scoped
                                    // coroutine scope, which is cancelled when the screen leaves
                                    // composition.
                                    scope.launch {
                                        bringIntoViewRequester.bringIntoView()
                                    }
                                } else {
                                    // Losing focus validates this field on its own, so an error
                                    // shows when the user moves away, not while typing.
                                    viewModel.validatePinOne()
                                }
                            },
                        value = viewModel.pinOne.value,
                        onValueChange = {
                            if (it.length <= 4) {
                                viewModel.pinOne.value = it
                                // Typing clears both error flags, so the red border goes away as
                                // soon as the user edits, until the next blur or submit validates
                                // again.
                                viewModel.pinOneError.value = false
                                viewModel.pinOneInvalid.value = false
                            }
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Next
                        ),
                        singleLine = true,
                        hintText = placeholder1
                    )
                    Text(
                        text = parseBoldTags(labelSubtitle),
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.labelText),
                    )
                    // Either flag turns the border red; pinTwoError and pinTwoInvalid are both
                    // cleared on every accepted edit.
                    val isPinTwoError = viewModel.pinTwoError.value || viewModel.pinTwoInvalid.value
                    BasicTextFieldWithHint(
                        modifier = Modifier
                            .border(
                                BorderStroke(
                                    1.dp,
                                    if (isPinTwoError) AppColors.errorBorder else AppColors.inputBorder
                                ),
                                RoundedCornerShape(4.dp)
                            )
                            .fillMaxWidth()
                            .padding(12.dp)
                            .bringIntoViewRequester(bringIntoViewRequester)
                            .focusRequester(labelPin1Focus)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    // Both fields register the same BringIntoViewRequester, so
                                    // this request scrolls whichever of them is attached to it.
                                    scope.launch {
                                        bringIntoViewRequester.bringIntoView()
                                    }
                                } else {
                                    // Losing focus validates this field on its own, so an error
                                    // shows when the user moves away, not while typing.
                                    viewModel.validatePinTwo()
                                }
                            },
                        value = viewModel.pinTwo.value,
                        onValueChange = {
                            if (it.length <= 4) {
                                viewModel.pinTwo.value = it
                                viewModel.pinTwoError.value = false
                                viewModel.pinTwoInvalid.value = false
                            }
                        },
                        keyboardActions = KeyboardActions(
                            onDone = {
                                validateAndSubmit()
                            }
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done
                        ),
                        singleLine = true,
                        hintText = placeholder1
                    )
                }
                Text(
                    text = parseBoldTags(notHaveCard),
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
        // Placed outside the scrolling Column so the sheet is not laid out inside the scrolled
        // content.
        PinModal(languageViewModel = languageViewModel, showSheet)
    }
}
