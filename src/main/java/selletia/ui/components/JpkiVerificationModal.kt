/*
 * Shows a modal bottom sheet with localized text, an illustration, a warning line and a login
 * button, and its visibility is driven entirely by the caller-owned isSheetOpen flag. Seven
 * strings are resolved from the language held by LanguageViewModel through the private localized
 * helpers at the bottom, and each is cached until the language changes. The sheet closes in three
 * ways: the caller clears the flag, the user dismisses the sheet, or the close icon runs
 * launchVerification, which animates the hide before clearing the flag. The login button reports
 * an analytics click and calls onLoginButtonClick, and it leaves the flag untouched.
 */
package selletia.ui.components

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import localization.StringResolver
import theme.AppColors
import kotlinx.coroutines.launch

/**
 * The caller owns isSheetOpen and reads it too, so writes here are how the sheet reports that it
 * has closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JpkiVerificationModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>,
    onLoginButtonClick: () -> Unit
) {
    // Skipping the partially expanded state means the sheet is either fully expanded or hidden, so
    // hide() has only one animation to run.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Recomposes the sheet whenever the language flow emits, and its value is the language key
    // that every text lookup below depends on.
    val stringState = languageViewModel.language.collectAsState()
    val appContext = LocalContext.current
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // Caps the scrollable content at 90% of the screen height, so a screen 800dp tall allows at
    // most 720dp of content.
    val maxSheetHeight = (screenHeight * 0.9f).dp
    // The remember key recreates the derived state whenever the language value changes, so each
    // lookup runs once per language and not on every recomposition; the same pattern repeats for
    // all seven texts.
    val senaryText by remember(stringState.value) { derivedStateOf { localizedSenaryText(appContext, stringState) } }
    val secondaryText by remember(stringState.value) { derivedStateOf { localizedSecondaryText(appContext, stringState) } }
    val primaryText by remember(stringState.value) { derivedStateOf { localizedPrimaryText(appContext, stringState) } }
    val tertiaryText by remember(stringState.value) { derivedStateOf { localizedTertiaryText(appContext, stringState) } }
    val quaternaryText by remember(stringState.value) { derivedStateOf { localizedQuaternaryText(appContext, stringState) } }
    val quinaryText by remember(stringState.value) { derivedStateOf { localizedQuinaryText(appContext, stringState) } }
    val septenaryText by remember(stringState.value) { derivedStateOf { localizedSeptenaryText(appContext, stringState) } }

    // Hides the sheet, then clears the open flag once it is no longer visible.
    fun launchVerification() {
        // hide() suspends until the close animation finishes, so the flag is cleared only after
        // the sheet has slid away rather than cutting it off mid-animation.
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // invokeOnCompletion also runs if the hide coroutine is cancelled, and this check
            // keeps the flag true while the sheet is still showing.
            if (!sheetState.isVisible) {
                isSheetOpen.value = false
            }
        }
    }

    // The sheet exists in the composition only while the flag is true, so clearing the flag
    // removes it entirely, and setting it true again opens a new one.
    if (isSheetOpen.value) {
        // Dismissal by the sheet itself sets the flag directly, because that path does not go
        // through launchVerification.
        ModalBottomSheet(
            onDismissRequest = { isSheetOpen.value = false },
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            sheetState = sheetState,
            containerColor = AppColors.surface,
            dragHandle = null,
        ) {
            val hcTypography = MaterialTheme.typography
            val scrollState = rememberScrollState()
            // The close icon uses this source with indication set to null, so a tap on it shows no
            // ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // heightIn caps the column before verticalScroll applies, so content taller than
            // maxSheetHeight scrolls inside the sheet instead of growing it.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp)
                    .background(AppColors.surface)
                    .heightIn(max = maxSheetHeight)
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // weight(1f) gives the title all the width the close icon does not take,
                        // so a long title wraps and the icon stays in place at the end of the row.
                        Text(
                            text = parseBoldTags(senaryText),
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 8.dp),
                            style = hcTypography.titleLarge,
                        )
                        Icon(
                            painter = painterResource(id = IconResourceIds.close),
                            contentDescription = "Close modal",
                            modifier = Modifier
                                .size(16.5.dp)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                ) {
                                    // The close icon goes through launchVerification so the sheet
                                    // animates closed, unlike onDismissRequest, which only clears
                                    // the flag.
                                    launchVerification()
                                },
                            tint = AppColors.closeIconTint,
                        )
                    }

                    Text(
                        text = parseBoldTags(secondaryText),
                        style = hcTypography.bodyLarge.copy(
                            color = AppColors.textPrimary,
                            lineHeight = 21.sp,
                        ),
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The rounded fill is drawn before padding, so the whole box is coloured and
                    // its content sits 20dp inside the edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = AppColors.borderColor,
                                shape = RoundedCornerShape(16.dp),
                            )
                            .padding(20.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Only the primary, secondary and senary texts pass through
                            // parseBoldTags, while the tertiary, quaternary and septenary texts
                            // are shown as plain strings.
                            Text(
                                text = parseBoldTags(primaryText),
                                style = hcTypography.bodyLarge.copy(
                                    color = AppColors.textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 21.sp,
                                ),
                            )

                            Text(
                                text = tertiaryText,
                                style = hcTypography.bodyLarge.copy(
                                    color = AppColors.textPrimary,
                                    lineHeight = 21.sp,
                                ),
                            )

                            // Combined with the column's 4dp spacing on each side, the gap between
                            // the text and the illustration comes to 4 + 14 + 4 = 22dp.
                            Spacer(modifier = Modifier.height(14.dp))

                            // Fit with full width scales the illustration to the box width while
                            // keeping its aspect ratio.
                            Image(
                                painter = painterResource(id = IconResourceIds.pinIllustration),
                                contentDescription = "My Number Card PIN illustration",
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                }

                // The 48dp bottom padding keeps the last row clear of the bottom edge of the sheet
                // when it is scrolled fully down.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // This inner column centres the warning row and the button, while the outer
                    // column keeps the note row below it start-aligned.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(id = IconResourceIds.warning),
                                contentDescription = "Warning",
                                modifier = Modifier.size(16.dp),
                                tint = AppColors.warningColor,
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = quaternaryText,
                                style = hcTypography.bodyMedium.copy(
                                    color = AppColors.warningColor,
                                    lineHeight = 18.sp,
                                ),
                            )
                        }
                        // This button does not hide the sheet or change the flag, so closing it
                        // after login is left to onLoginButtonClick or its caller.
                        RectangleButton(
                            quinaryText,
                            onClick = {
                                Analytics.trackClick(
                                    "",
                                    "App-digitalsignature-login"
                                )
                                onLoginButtonClick()
                            },
                        )
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = AppColors.buttonBackground,
                                shape = RoundedCornerShape(4.dp),
                            )
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The mark is kept in its own Text so that the note beside it wraps in its
                        // own column and its lines stay aligned past the mark.
                        Text(
                            text = "\u203B",  // ※ reference mark
                            style = hcTypography.bodyMedium.copy(
                                color = AppColors.textPrimary,
                                lineHeight = 18.sp,
                            ),
                        )
                        // weight(1f) gives the note the rest of the row after the mark and the 4dp
                        // gap, so long text wraps instead of overflowing.
                        Text(
                            text = septenaryText,
                            modifier = Modifier.weight(1f),
                            style = hcTypography.bodyMedium.copy(
                                color = AppColors.textPrimary,
                                lineHeight = 18.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each helper reads state.value, so when it is called inside derivedStateOf that read is tracked,
 * and the text is looked up through StringResolver with the current language and one AppStrings
 * key.
 */
private fun localizedPrimaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.primary)

private fun localizedSecondaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.secondary)

private fun localizedTertiaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.tertiary)

private fun localizedQuaternaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.quaternary)

private fun localizedQuinaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.quinary)

private fun localizedSenaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.senary)

private fun localizedSeptenaryText(appContext: Context, state: State<String>): String = StringResolver.resolve(appContext, state.value, AppStrings.septenary)
