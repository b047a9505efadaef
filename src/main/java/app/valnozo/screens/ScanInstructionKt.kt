/*
 * Shows the instruction screen that comes before reading an identity card over NFC. It resolves
 * five localized strings for the current language, stacks them with an image in a scrollable
 * column, and gives the bottom bar one button that starts card reading. The selected language from
 * languageViewModel is the single input that causes the strings to be resolved again. The
 * showInfoModal state links the clickable subtitle to ScanInstructionInfoModal: the subtitle sets
 * it, and the modal reads it. Pressing the primary button logs the click, then calls
 * startCardReading, and navigates last.
 */
package app.valnozo.screens

import analytics2.Analytics
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.parseBoldTags
import progress.StepIndicator as LanguageDropdown
import localization.StringResolver
import app.ui.modifier.ScreenModifiers
import scan.CardReadingHost
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import theme.LinkColor
import theme.SecondaryTextColor
import theme.SurfaceColor
import app.pelvevo.IdentificationViewModel
import app.pelvevo.LanguageViewModel

/**
 * The enabled flag reaches only LanguageDropdown. The bottom button is always enabled, whatever
 * value is passed.
 */
@Composable
fun ScanInstruction(
    languageViewModel: LanguageViewModel,
    enabled: Boolean,
    onBackClick: () -> Unit,
    navController: NavHostController,
    nationalityViewModel: IdentificationViewModel,
    nfcReadCallback: CardReadingHost
) {
    // collectAsState subscribes to the language flow, so each new value recomposes this screen and
    // re-keys the remembered strings below.
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // The MutableState holder itself is handed to ScanInstructionInfoModal, not its value, so the
    // modal and the subtitle click work on the same object across recompositions.
    val showInfoModal = remember { mutableStateOf(false) }

    // cached strings
    val title by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.TitleText) } }
    // language is the only remember key, so each string is resolved again only when the language
    // changes, for example from one locale to another. Recompositions for any other reason reuse
    // the cached result.
    val caption by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.CaptionText) } }
    val hint by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.HintText) } }
    val subtitle by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.SubtitleText) } }
    val buttonText by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.ButtonText) } }

    // On every press, the primary button logs the click first, then calls startCardReading on
    // nfcReadCallback, and only then navigates to the NfcCardScanningScreen route.
    Scaffold(
        topBar = {
            CommonTopBar(
                onBackClick = onBackClick,
                languageViewModel = languageViewModel
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = buttonText,
                onPrimaryButtonClick = {
                    Analytics.trackClick(
                        "ic-card-scan",
                        "app-ic-card-scan-scan"
                    )
                    nfcReadCallback.startCardReading()
                    navController.navigate("NfcCardScanningScreen")
                },
                primaryButtonEnabled = true
            )
        }
    ) { paddingValues ->
        LaunchedEffect(Unit) { Analytics.trackPageView("ic-card-scan") }

        // The fixed padding is built first and then passed to applyScaffoldPadding with the
        // Scaffold's paddingValues. verticalScroll is applied last, so the whole padded column
        // scrolls as one unit.
        Column(
            modifier = ScreenModifiers.applyScaffoldPadding(
                Modifier
                    .fillMaxSize()
                    .background(SurfaceColor)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .navigationBarsPadding()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp),
                false,
                paddingValues
            ).verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start
        ) {
            // This Row holds the LanguageDropdown composable with 16dp padding on every side.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The arguments are passed through as they stand; enabled comes straight from this
                // screen's parameter.
                LanguageDropdown(languageViewModel, 1, enabled)
            }

            // Only the title goes through parseBoldTags. The caption, hint and subtitle are shown
            // exactly as resolved.
            Text(
                text = parseBoldTags(title),
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                style = MaterialTheme.typography.bodyLarge.copy(
                    textAlign = TextAlign.Justify
                )
            )

            Text(
                text = caption,
                modifier = Modifier.padding(top = 16.dp),
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold
                )
            )

            Text(
                text = hint,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = SecondaryTextColor,
                    fontWeight = FontWeight(400),
                    lineHeight = 18.sp
                )
            )

            // Tapping this text opens the info modal
            Text(
                text = subtitle,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .clickable {
                        // Setting the flag to true recomposes ScanInstructionInfoModal through the
                        // shared state. The analytics call runs after the flag is set.
                        showInfoModal.value = true
                        Analytics.trackClick(
                            "ic-card-scan",
                            "app-ic-card-scan-url-issues"
                        )
                    },
                style = MaterialTheme.typography.labelLarge.copy(
                    color = LinkColor,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp
                )
            )

            // size is applied before padding, so the 32dp of vertical padding is taken from inside
            // the 240dp box. The image is drawn at 240dp wide by 208dp high.
            Image(
                painter = painterResource(IconResourceIds.Identification),
                contentDescription = "Identity Verification Image",
                modifier = Modifier
                    .size(240.dp)
                    .padding(top = 16.dp, bottom = 16.dp)
            )
        }
        // The modal sits in the Scaffold content but outside the Column, so it does not scroll
        // with the instructions and is composed on every pass, whatever the flag's value.
        ScanInstructionInfoModal(languageViewModel, showInfoModal)
    }
}
