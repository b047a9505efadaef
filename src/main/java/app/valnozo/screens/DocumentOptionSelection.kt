/*
 * Lets the user pick which identity document to verify with, offering two documents chosen by
 * nationality and storing the pick in IdentificationViewModel. Language, nationality, the offered
 * identifications and the current selection are collected from view-model state flows, and every
 * visible label is re-resolved through StringResolver for the selected language. An effect keeps
 * the stored selection valid against the offered list, and the radio group maps the tapped label
 * back to an Identification. The Next button reads that selection to pick a route and log a click,
 * then resets the residence-card and driver-license view models. ShowToolTip displays the My
 * Number hint in space the layout always reserves.
 */
package app.valnozo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.pelvevo.DriverLicenseViewModel
import app.pelvevo.IdentificationViewModel
import app.pelvevo.LanguageViewModel
import app.pelvevo.RcsPrcViewModel
import app.kyc.AppStrings
import analytics2.Analytics
import theme.AppColors
import localization.StringResolver
import selletia.ui.components.ArrowTooltip
import selletia.ui.components.parseBoldTags
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonRadioToggleButton
import selletia.ui.components.CommonTopBar
import app.ui.modifier.ScreenModifiers
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.Nationality

/**
 * Screen entry point; identificationViewModel defaults to viewModel(), so callers that omit it get
 * the instance scoped to the nearest ViewModelStoreOwner, while the other view models must be
 * passed in.
 */
@Composable
fun DocumentOptionSelection(
    languageViewModel: LanguageViewModel,
    onBackClick: () -> Unit,
    navController: NavController,
    identificationViewModel: IdentificationViewModel = viewModel(),
    rcsprcViewModel: RcsPrcViewModel,
    driverLicenseViewModel: DriverLicenseViewModel,
    showFooter: Boolean = false,
    onReselectVerificationMethod: () -> Unit,
) {
    // collectAsState without an initial value requires StateFlow sources, so each value here
    // starts from the flow's current value and recomposes the screen on every emission.
    val selectedLanguage by languageViewModel.language.collectAsState()
    val nationality by identificationViewModel.nationality.collectAsState()
    val identifications by identificationViewModel.identifications.collectAsState()
    val selection by identificationViewModel.selection.collectAsState()
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // Localized texts are re-resolved whenever the selected language changes
    val title by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_TITLE) }
    }
    val subtitle by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_SUBTITLE) }
    }
    val prompt by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_PROMPT) }
    }

    // The two offered documents depend on the user's nationality
    val firstOptionId: Int
    val secondOptionId: Int
    // Any nationality other than JAPAN, not only OTHER_THAN_JAPAN, gets the residence-card pair of
    // labels.
    if (nationality == Nationality.JAPAN) {
        firstOptionId = AppStrings.MY_NUMBER_CARD_OPTION
        secondOptionId = AppStrings.DRIVERS_LICENSE_OPTION
    } else {
        firstOptionId = AppStrings.RESIDENCE_CARD_OPTION
        secondOptionId = AppStrings.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_OPTION
    }
    // Keyed on the string id as well as the language, so a change of nationality swaps the label
    // even when the language stays the same.
    val firstOption by remember(selectedLanguage, firstOptionId) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = firstOptionId) }
    }
    val secondOption by remember(selectedLanguage, secondOptionId) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = secondOptionId) }
    }

    val optionDescription by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_DESCRIPTION) }
    }
    val japaneseNote by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.JAPANESE_DOCUMENT_NOTE) }
    }
    val foreignNote by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.FOREIGN_DOCUMENT_NOTE) }
    }
    val documentNote by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_NOTE) }
    }
    val reselectText by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.RESELECT_VERIFICATION_METHOD) }
    }
    val footerText by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.DOCUMENT_OPTION_FOOTER) }
    }
    val nextButtonText by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.NEXT_BUTTON) }
    }
    val toolTipText by remember(selectedLanguage) {
        derivedStateOf { StringResolver.resolve(context = context, language = selectedLanguage, id = AppStrings.MY_NUMBER_CARD_TOOLTIP) }
    }

    // Drives the tooltip's visibility; it is written both by the validation effect below and by
    // the radio callback, because neither path alone runs on every selection change.
    var isMyNumberSelected by remember { mutableStateOf(false) }

    // Radio options in fixed order: index 0 is the first document for the nationality, index 1 the
    // second, which the label-to-Identification mapping below relies on.
    val identificationList = remember(firstOption, secondOption) { listOf(firstOption, secondOption) }

    var selectedIdent by remember { mutableStateOf(0) }
    // Falls back to the first offered document when the current selection is not available
    LaunchedEffect(identifications, nationality) {
        val first = identifications.firstOrNull()
        if (identificationViewModel.selection.value == null || !identifications.contains(identificationViewModel.selection.value)) {
            if (first != null) identificationViewModel.selectIdentification(first) else identificationViewModel.selectIdentification(null)
        }
        // Re-reads selection.value after the possible write above instead of using the collected
        // snapshot, so the tooltip flag reflects the corrected selection in the same pass.
        val current = identificationViewModel.selection.value
        isMyNumberSelected = nationality == Nationality.JAPAN && current == Identification.MY_NUMBER_CARD_WITH_PHOTO
    }

    // Next reads selection.value at click time; with no selection nothing is navigated or tracked,
    // yet the two input view models are still reset and cleared.
    Scaffold(
        topBar = {
            CommonTopBar(
                showBackButton = true,
                onBackClick = onBackClick,
                languageViewModel = languageViewModel
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = nextButtonText,
                onPrimaryButtonClick = {
                    val trace = identificationViewModel.selection.value
                    if (trace != null) {
                        // Only selections that match the nationality navigate; for example JAPAN
                        // with RESIDENCE_CARD_WITH_PHOTO logs the click but navigates nowhere.
                        if (nationality == Nationality.JAPAN) {
                            Analytics.trackClick("select-kyc-doc-sim-bara", "app-select-kyc-doc-sim-bara-next")
                            // The My Number route is whatever StringResolver.route returns for a
                            // null argument; the driver-license route is a literal.
                            if (trace == Identification.MY_NUMBER_CARD_WITH_PHOTO) navController.navigate(StringResolver.route(null))
                            else if (trace == Identification.DRIVERS_LICENSE) navController.navigate("DriverLicenseInputScreen")
                        } else {
                            Analytics.trackClick("select-kyc-document-foreigner", "select-kyc-document-foreigner-next")
                            // Both foreign documents lead to the same input route.
                            if (trace == Identification.RESIDENCE_CARD_WITH_PHOTO) navController.navigate("RCSPRCInput")
                            else if (trace == Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO) navController.navigate("RCSPRCInput")
                        }
                    }
                    rcsprcViewModel.reset()
                    driverLicenseViewModel.clear()
                }
            )
        }
    ) { paddingValues ->
        // Analytics
        LaunchedEffect(nationality) {
            // Logs one page view when this enters composition and again whenever nationality
            // changes, using the same page name the click events use.
            Analytics.trackPageView(
                if (nationality == Nationality.JAPAN) "select-kyc-doc-sim-bara" else "select-kyc-document-foreigner"
            )
        }

        // Outer container fills the screen and scrolls; SpaceBetween spreads its children
        // vertically when the content is shorter than the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(scrollState)
                .background(AppColors.ScreenBackground),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Scaffold padding goes on the inner column so the content clears the top and bottom
            // bars.
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title and subtitle sit on one centred row rather than stacked.
                Row(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = parseBoldTags(title),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 22.4.sp
                        )
                    )
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(top = 2.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Prompt spans the width minus 24dp per side and is centred, with bold markup
                // applied by parseBoldTags.
                Text(
                    text = parseBoldTags(prompt),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 4.dp, end = 24.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )

                Column(
                    modifier = Modifier
                        .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                        .background(AppColors.ScreenBackground)
                ) {
                    // Placed above the radio group, so the reserved tooltip space keeps the
                    // buttons from moving when the hint appears.
                    ShowToolTip(toolTipText, isMyNumberSelected)

                    Spacer(modifier = Modifier.height(4.dp))

                    // A when over a nullable enum used as an expression must list every case, so a
                    // new Identification value will not compile here until it is mapped. First and
                    // second labels are shared across nationalities: MY_NUMBER_CARD_WITH_PHOTO and
                    // RESIDENCE_CARD_WITH_PHOTO both show firstOption. Null yields an empty string
                    // that matches no option.
                    val selectedText = when (selection) {
                        Identification.MY_NUMBER_CARD_WITH_PHOTO -> firstOption
                        Identification.DRIVERS_LICENSE -> secondOption
                        Identification.RESIDENCE_CARD_WITH_PHOTO -> firstOption
                        Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO -> secondOption
                        null -> ""
                    }

                    // The callback receives the tapped label, which is turned back into an
                    // Identification by comparing it with both labels and the nationality; if the
                    // two labels resolve to equal strings, the first-option branch always wins.
                    CommonRadioToggleButton(options = identificationList, selected = selectedText) { newSelectedText ->
                        val mapped = when {
                            newSelectedText == firstOption && nationality == Nationality.JAPAN -> Identification.MY_NUMBER_CARD_WITH_PHOTO
                            newSelectedText == secondOption && nationality == Nationality.JAPAN -> Identification.DRIVERS_LICENSE
                            // Foreign mappings require OTHER_THAN_JAPAN exactly, so any other
                            // nationality value maps to null and the tap is ignored.
                            newSelectedText == firstOption && nationality == Nationality.OTHER_THAN_JAPAN -> Identification.RESIDENCE_CARD_WITH_PHOTO
                            newSelectedText == secondOption && nationality == Nationality.OTHER_THAN_JAPAN -> Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO
                            else -> null
                        }
                        if (mapped != null) {
                            identificationViewModel.selectIdentification(mapped)
                            // Set directly here because the validation effect does not re-run on
                            // selection changes, so without this line the tooltip would lag behind
                            // the tap.
                            isMyNumberSelected = nationality == Nationality.JAPAN && mapped == Identification.MY_NUMBER_CARD_WITH_PHOTO
                            if (nationality == Nationality.JAPAN) {
                                // Under JAPAN a non-null mapping can only be the My Number card or
                                // the driver license, so the else branch logs the driver-license
                                // click.
                                if (mapped == Identification.MY_NUMBER_CARD_WITH_PHOTO) Analytics.trackClick("select-kyc-doc-sim-bara", "app-select-kyc-doc-sim-bara-my-number") else Analytics.trackClick("select-kyc-doc-sim-bara", "app-select-kyc-doc-sim-bara-driver-license")
                            } else {
                                if (mapped == Identification.RESIDENCE_CARD_WITH_PHOTO) Analytics.trackClick("select-kyc-document-foreigner", "app-select-kyc-document-foreigner-rc") else Analytics.trackClick("select-kyc-document-foreigner", "select-kyc-document-foreigner-src")
                            }
                        }
                    }
                }

                // Nationality note under the radio group, shown in the same note style for both
                // branches.
                if (nationality == Nationality.JAPAN) {
                    Text(
                        text = japaneseNote,
                        modifier = ScreenModifiers.noteText(Modifier),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.NoteText,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 21.sp
                        )
                    )
                } else {
                    Text(
                        text = foreignNote,
                        modifier = ScreenModifiers.noteText(Modifier),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.NoteText,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 21.sp
                        )
                    )
                }

                // noteText is applied first and the 40dp top padding is added after it, spacing
                // this note away from the nationality note.
                Text(
                    text = documentNote,
                    modifier = ScreenModifiers.noteText(Modifier.fillMaxWidth()).padding(top = 40.dp),
                    textAlign = TextAlign.Left,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = AppColors.SecondaryText,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 21.sp
                    )
                )

                // showFooter swaps the static footer for a tappable link that hands control back
                // through onReselectVerificationMethod.
                if (showFooter) {
                    Text(
                        text = reselectText,
                        modifier = ScreenModifiers.noteText(Modifier)
                            .padding(top = 8.dp)
                            .clickable { onReselectVerificationMethod() },
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.LinkText,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 21.sp
                        )
                    )
                } else {
                    // Default footer, with bold markup parsed from the resolved string.
                    Text(
                        text = parseBoldTags(footerText),
                        modifier = ScreenModifiers.noteText(Modifier).padding(top = 8.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.SecondaryText,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 21.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Always composes the tooltip, whatever showToolTip is, and toggles only its opacity.
 */
@Composable
fun ShowToolTip(toolTipText: String, showToolTip: Boolean) {
    // Hidden through zero alpha so the tooltip keeps its space in the layout
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (showToolTip) 1.0f else 0.0f)
    ) {
        // parseBoldTags output is flattened with toString before being handed to ArrowTooltip as
        // text.
        ArrowTooltip(
            text = parseBoldTags(toolTipText).toString(),
        )
    }
}
