/*
 * Shows a screen where the user picks Japan or another nationality, with localized texts and
 * analytics events. The language comes from LanguageViewModel and the current nationality from
 * IdentificationViewModel, both collected as Compose state. Each text is resolved through
 * StringResolver for the current language and cached until the language changes. Picking a radio
 * option maps the clicked label back to a Nationality and stores it with changeNationality. The
 * next button calls clearSelection, logs a click and navigates to the DocumentOptionSelection
 * route.
 */
package app.valnozo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.content.Context
import jp.co.valvilio.mobile.selletia.data.model.Nationality
import selletia.ui.components.parseBoldTags
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonRadioToggleButton
import selletia.ui.components.CommonTopBar
import app.kyc.AppStrings
import app.pelvevo.LanguageViewModel
import app.pelvevo.IdentificationViewModel
import localization.StringResolver
import analytics2.Analytics
import theme.AppColors
import androidx.navigation.NavController

/**
 * identificationViewModel defaults to the viewModel() instance of the current ViewModelStoreOwner,
 * so a caller passes its own instance when the selection must be shared with another screen.
 */
@Composable
fun NationalitySelection(
    languageViewModel: LanguageViewModel,
    onBackClick: () -> Unit,
    navController: NavController,
    identificationViewModel: IdentificationViewModel = viewModel()
) {
    // The State object rather than its value is handed to the helpers, so each resolver reads the
    // language current at the time it runs.
    val currentLanguage = languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // The outer column's scroll position, kept across recompositions.
    val values = rememberScrollState()

    // Each label is re-resolved whenever the selected language changes.
    val headerText = remember(readString(currentLanguage)) { derivedStateOf { localizeHeaderText(context, currentLanguage) } }
    val subTitle = remember(readString(currentLanguage)) { derivedStateOf { localizeSubtitleText(context, currentLanguage) } }
    val helpText = remember(readString(currentLanguage)) { derivedStateOf { localizeHelpText(context, currentLanguage) } }
    val jpn = remember(readString(currentLanguage)) { derivedStateOf { localizeJapanLabel(context, currentLanguage) } }
    val oth = remember(readString(currentLanguage)) { derivedStateOf { localizeOtherLabel(context, currentLanguage) } }
    val title = remember(readString(currentLanguage)) { derivedStateOf { localizeTitleText(context, currentLanguage) } }
    val nextText = remember(readString(currentLanguage)) { derivedStateOf { localizeNextText(context, currentLanguage) } }
    // Read by the when below to decide which radio label shows as selected.
    val nationalityState = identificationViewModel.nationality.collectAsState()

    // The bottom bar runs clearSelection, then logs the click, then navigates. NavController
    // throws if no destination with that route is registered on its graph.
    Scaffold(
        topBar = { CommonTopBar(true, onBackClick, languageViewModel) },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = getNextText(nextText),
                onPrimaryButtonClick = {
                    identificationViewModel.clearSelection()
                    Analytics.trackClick("select-nationality", "app-select-nationality-next")
                    navController.navigate("DocumentOptionSelection")
                },
            )
        }
    ) { paddingValues ->
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the page view is logged once when this content enters composition,
            // not on each recomposition such as a language switch.
            Analytics.trackPageView("select-nationality")
        }
        // The list order is the display order, and the entries are the localized strings
        // themselves, so selection is matched by text.
        val options = listOf(getJapanLabel(jpn), getOtherLabel(oth))

        // The when has no else branch, so a new Nationality case needs a label here. For example,
        // JAPAN yields the Japan label, and that radio shows as checked.
        val selectedText: String = when (getNationality(nationalityState)) {
            Nationality.JAPAN -> getJapanLabel(jpn)
            Nationality.OTHER_THAN_JAPAN -> getOtherLabel(oth)
        }

        // Fills the screen, scrolls with values and paints the background. The scaffold padding is
        // applied by the inner column instead.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(values)
                .background(AppColors.background),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The scaffold padding applied here keeps the content clear of the top and bottom
            // bars.
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header and subtitle sit side by side, centred vertically, 16 dp below the
                // top bar.
                Row(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // parseBoldTags turns markup in the resolved header into styled text; the
                    // subtitle beside it is shown unparsed.
                    Text(
                        text = parseBoldTags(getHeaderText(headerText)),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Text(
                        text = getSubtitleText(subTitle),
                        modifier = Modifier.padding(top = 2.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The help text also goes through parseBoldTags and is inset 24 dp on each side to
                // line up with the radio group.
                Text(
                    text = parseBoldTags(getHelpText(helpText)),
                    modifier = Modifier.padding(
                        top = 4.dp,
                        start = 24.dp,
                        end = 24.dp
                    ),
                    style = MaterialTheme.typography.titleLarge
                )
                Column(
                    modifier = Modifier
                        .padding(start = 24.dp, top = 56.dp, end = 24.dp)
                        .background(AppColors.background)
                ) {
                    // The callback converts the clicked text back into an enum. Any label other
                    // than the Japan one maps to OTHER_THAN_JAPAN, so if both labels resolved to
                    // the same text every click would map to JAPAN.
                    CommonRadioToggleButton(
                        options = options,
                        selected = selectedText,
                        onOptionSelected = { newSelection ->
                            val value = if (newSelection == getJapanLabel(jpn)) {
                                // Each branch logs its own click id before the new value is passed
                                // to changeNationality.
                                Analytics.trackClick("select-nationality", "app-select-nationality-japan")
                                Nationality.JAPAN
                            } else {
                                Analytics.trackClick("select-nationality", "app-select-nationality-other")
                                Nationality.OTHER_THAN_JAPAN
                            }
                            identificationViewModel.changeNationality(value)
                        }
                    )
                }

                // The note under the options is indented 32 dp, wider than the radio group's 24
                // dp.
                Text(
                    text = getTitleText(title),
                    modifier = Modifier.padding(start = 32.dp, end = 32.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = AppColors.text,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }
    }
}

/**
 * Resolves the Japan label key for the language held in state. It runs inside derivedStateOf, so
 * that read is tracked as a dependency.
 */
private fun localizeJapanLabel(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalityJapan)
}

/**
 * Unwraps the cached label. Reading value during composition subscribes the caller to later
 * changes of that derived state.
 */
private fun getJapanLabel(state: State<String>): String {
    return state.value
}
private fun localizeOtherLabel(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalityOther)
}

private fun getOtherLabel(state: State<String>): String {
    return state.value
}

private fun localizeTitleText(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalityNote)
}

private fun getTitleText(state: State<String>): String {
    return state.value
}

private fun localizeHeaderText(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalityHeader)
}
private fun localizeNextText(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nextButton)
}

private fun getNextText(state: State<String>): String {
    return state.value
}

/**
 * Returns the collected nationality, used to choose the selected label.
 */
private fun getNationality(state: State<Nationality>): Nationality {
    return state.value
}

private fun getHeaderText(state: State<String>): String {
    return state.value
}

private fun localizeSubtitleText(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalitySubtitle)
}

private fun getSubtitleText(state: State<String>): String {
    return state.value
}

private fun localizeHelpText(context: Context, state: State<String>): String {
    return StringResolver.resolve(context, readString(state), AppStrings.nationalityHelp)
}

private fun getHelpText(state: State<String>): String {
    return state.value
}

/**
 * Used both as the remember key and inside every resolver. Reading it during composition makes
 * each remember block rebuild its derived state when the language string changes.
 */
private fun readString(state: State<String>): String {
    return state.value
}
