/*
 * Shows a bottom sheet of card-scan help text in the app's current language whenever the caller's
 * isSheetOpen flag is true. Each string is looked up through StringResolver using the language
 * from LanguageViewModel, and is looked up again when that language changes. The caller and the
 * sheet share isSheetOpen: the caller writes true to show the sheet, and the sheet writes false
 * when it is dismissed or after the close icon's hide animation leaves it hidden. The close icon
 * and the learn-more link each log an Analytics click before acting, and the link hands a URI to
 * another app through ACTION_VIEW.
 */
package app.valnozo.screens

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import analytics2.Analytics

import app.pelvevo.LanguageViewModel

import app.kyc.AppStrings
import app.kyc.R

import localization.StringResolver

import theme.AppColors

import selletia.ui.components.parseBoldTags

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The sheet writes false into isSheetOpen itself, so the caller must observe that same state
 * object to learn that the sheet closed and to open it again later.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ScanInstructionInfoModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>
) {
    // With skipPartiallyExpanded set, the sheet opens straight to full expansion and has no
    // half-height stop, so the height cap below is the only limit on its size.
    val sheetState =
        androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val scope = rememberCoroutineScope()
    // The no-argument collectAsState works on a StateFlow, so languageState starts at the flow's
    // current value and recomposes this function on every new language.
    val languageState = languageViewModel.language.collectAsState()

    val context = LocalContext.current

    // Keying remember on languageState.value builds a fresh derivedStateOf whenever the language
    // changes, and the resolver also reads languageState inside the lambda. Context is not a key,
    // so only a language change triggers a new lookup.
    val title by remember(languageState.value) { derivedStateOf { resolveTitle(context, languageState) } }
    val subtitle by
        remember(languageState.value) { derivedStateOf { resolveSubtitle(context, languageState) } }
    val stepOne by
        remember(languageState.value) { derivedStateOf { resolveStepOne(context, languageState) } }
    val stepTwo by
        remember(languageState.value) { derivedStateOf { resolveStepTwo(context, languageState) } }
    val stepThree by
        remember(languageState.value) { derivedStateOf { resolveStepThree(context, languageState) } }
    val stepFour by
        remember(languageState.value) { derivedStateOf { resolveStepFour(context, languageState) } }
    val stepFive by
        remember(languageState.value) { derivedStateOf { resolveStepFive(context, languageState) } }
    val stepSix by remember(languageState.value) { derivedStateOf { resolveStepSix(context, languageState) } }

    // heading, bodyIntro and bodyNote form a second block shown after the six steps, and footer is
    // the label of the link row at the bottom.
    val heading by remember(languageState.value) { derivedStateOf { resolveHeading(context, languageState) } }
    val bodyIntro by
        remember(languageState.value) { derivedStateOf { resolveBodyIntro(context, languageState) } }
    val bodyNote by
        remember(languageState.value) { derivedStateOf { resolveBodyNote(context, languageState) } }
    val footer by remember(languageState.value) { derivedStateOf { resolveFooter(context, languageState) } }

    // This is remembered outside the isSheetOpen check, so the scroll position survives closing
    // and reopening the sheet while this composable stays in composition.
    val scrollState = rememberScrollState()
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    // Caps the content at 70% of the screen height. On a screen 800dp tall, 800 × 0.7 gives a cap
    // of 560dp, and taller content scrolls.
    val sheetHeight = (screenHeight * 0.7f).dp

    // The sheet is shown in its own popup rather than laid out inside this Column, so the Column's
    // fill and padding do not position it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While the flag is false, none of the sheet is composed, but sheetState and scrollState
        // are kept.
        if (isSheetOpen.value) {
            // onDismissRequest fires on a scrim tap, a back press or a swipe down, and it only
            // clears the flag without checking sheetState.
            ModalBottomSheet(
                onDismissRequest = { dismissSheet(isSheetOpen) },
                sheetState = sheetState,
                shape = RoundedCornerShape(8.dp),
                containerColor = AppColors.CARD_BG,
                dragHandle = null,
            ) {
                // heightIn comes before verticalScroll so the cap limits the visible viewport and
                // not the scrolled content. Padding comes after it, so the 16dp scrolls along with
                // the text.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.CARD_BG)
                        .heightIn(max = sheetHeight)
                        .verticalScroll(scrollState)
                        .padding(16.dp)
                ) {
                    // Only the title goes through parseBoldTags. The other strings are passed as
                    // given and styled bold as a whole.
                    Row {
                        Text(
                            text = parseBoldTags(title),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleMedium
                        )
                        // A tap runs onCloseButtonClick, which animates the hide before clearing
                        // the flag, unlike the dismiss path above.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "Back",
                            modifier = Modifier
                                .size(16.dp)
                                .clickable {
                                    onCloseButtonClick(scope, sheetState, isSheetOpen)
                                },
                            tint = AppColors.TEXT_PRIMARY
                        )
                    }
                    Text(
                        subtitle,
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // stepOne and stepFour are unindented lead lines. Steps two, three, five and
                    // six below are bullet rows that sit under them.
                    Text(
                        stepOne, modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )

                    // Each bullet row is a dot indented 12dp, then the text with an 8dp gap. The
                    // same pattern repeats for every bullet below.
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            stepTwo, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }

                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            stepThree, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    Text(
                        stepFour, modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            stepFive, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            stepSix, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )

                    }
                    // heading starts the second block, and bodyIntro and bodyNote follow it as
                    // bullets in the same row pattern.
                    Text(
                        heading, modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            bodyIntro, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(start = 12.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            bodyNote, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }


                    // The Box centres the link row across the full width, but only the Row itself
                    // takes clicks.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 18.dp, bottom = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The clickable sits on the Row, so a tap on either the label or the icon
                        // opens the link.
                        Row(
                            modifier = Modifier.clickable { openLearnMoreLink(context) },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally)
                        ) {
                            Text(
                                text = footer,
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    color = AppColors.POPUP_ACCENT,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 18.sp
                                ),
                                modifier = Modifier.padding(end = 4.dp)
                            )
                            // The 1dp padding inside the 16dp size leaves 14dp for the drawn icon.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_link),
                                contentDescription = "link icon",
                                modifier = Modifier
                                    .size(16.dp)
                                    .padding(1.dp),
                                tint = AppColors.POPUP_ACCENT
                            )
                        }
                    }

                }
            }
        }
    }
}

/**
 * The click is logged before the intent is built, so it is recorded even when no app can open the
 * URI.
 */
private fun openLearnMoreLink(context: Context) {
    Analytics.trackClick("ic-card-scan", "app-ic-card-scan-popup-learn")
    val intent = android.content.Intent(
        android.content.Intent.ACTION_VIEW,
        Uri.parse("https://links.example/scan-help")
    )
    // ACTION_VIEW is started through the composition's context. If no installed app can handle the
    // URI, startActivity throws ActivityNotFoundException, which is ignored.
    try {
        context.startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
    }
}
/**
 * Starts the hide animation in the composition's coroutine scope and clears the flag only after
 * that job ends, so the sheet animates out before it leaves composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun onCloseButtonClick(
    scope: CoroutineScope,
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>
) {
    Analytics.trackClick("ic-card-scan", "app-ic-card-scan-popup-close-button")
    // invokeOnCompletion runs whether the hide finishes normally or is cancelled. Cancellation can
    // happen when the scope is cancelled because this composable leaves composition.
    scope.launch { sheetState.hide() }
        .invokeOnCompletion { onCloseFailure(sheetState, isSheetOpen, it) }
}

// Runs once the hide job ends; only marks the sheet closed if it is no longer visible.
@OptIn(ExperimentalMaterial3Api::class)
private fun onCloseFailure(
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>,
    it: Throwable?
) {
    // Only isVisible decides the outcome, and the Throwable is not examined. If the hide job was
    // cancelled while the sheet was still on screen, isVisible stays true, so the flag stays true
    // and the sheet remains. A completed hide makes it false, which removes the sheet.
    if (!sheetState.isVisible) isSheetOpen.value = false
}

/**
 * This is the dismiss path, and it clears the flag without any visibility check or analytics call.
 */
private fun dismissSheet(isSheetOpen: MutableState<Boolean>) {
    isSheetOpen.value = false
}

/**
 * Each resolver reads languageState.value inside the derivedStateOf lambda, so that state read is
 * tracked along with the remember key.
 */
private fun resolveHeading(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_HEADER)

private fun resolveBodyIntro(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_DESCRIPTION)

private fun resolveBodyNote(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_FOOTER)

/**
 * The link label comes from the IC_CARD_SCAN_STEP_3 key, not from a footer key.
 */
private fun resolveFooter(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_3)

/**
 * This is the only string that is later passed through parseBoldTags.
 */
private fun resolveTitle(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_NEED_HELP)

private fun resolveSubtitle(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_HOW_IT_WORKS)

private fun resolveStepOne(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_ONE)

private fun resolveStepTwo(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_TWO)

private fun resolveStepThree(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_THREE)

private fun resolveStepFour(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_STEP_FOUR)

/**
 * The fifth and sixth bullets take the ALT_1 and ALT_2 keys rather than numbered step keys.
 */
private fun resolveStepFive(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_ALT_1)

private fun resolveStepSix(context: Context, languageState: State<String>) =
    StringResolver.resolve(context, languageState.value, AppStrings.IC_CARD_SCAN_ALT_2)
