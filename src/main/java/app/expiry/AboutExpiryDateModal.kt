/*
 * Shows a modal bottom sheet with a title, two marked body lines and a card image whenever the
 * caller's isSheetOpen flag is true. The text is resolved for the language collected from the
 * LanguageViewModel, and it is resolved again when that language changes. The caller and this
 * function share the visibility flag. A swipe or an outside tap clears it at once. The close icon
 * logs a click, animates the sheet away, and clears the flag only after that. The content is
 * capped at 70% of the screen height and scrolls past that.
 */
package app.expiry

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import selletia.ui.components.parseBoldTags
import kotlinx.coroutines.launch
import analytics2.Analytics
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import app.pelvevo.LanguageViewModel
import localization.StringResolver
import theme.BodyTextColor
import theme.IconTintColor
import theme.SheetBackgroundColor

/**
 * The caller owns isSheetOpen and sets it to true to show the sheet; this function only ever sets
 * it back to false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutExpiryDateModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>
) {
    // With partial expansion skipped, the sheet opens fully and hide() goes straight to hidden
    // with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This scope is tied to the composition, so the suspending hide() can run from the click
    // handler, which is not a coroutine.
    val coroutineScope = rememberCoroutineScope()
    // Collecting the flow as state recomposes on each language change, and that value keys the
    // remembered strings below.
    val language by languageViewModel.language.collectAsState()

    // Sheet content is limited to 70% of the screen height
    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    // For example, an 800 dp tall screen gives a 560 dp cap.
    val bottomSheetHeight = screenHeightDp.dp * 0.7f

    // Get translated strings from XML resources
    val context = LocalContext.current
    // Keying remember on language keeps the resolved text across ordinary recompositions but
    // builds it again when the language changes; the same holds for the two lines below.
    val firstLine by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.EN_FIRST_LINE) }
    }
    val secondLine by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.EN_SECOND_LINE) }
    }
    val thirdLine by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.EN_THIRD_LINE) }
    }

    // The outer column draws nothing of its own, so only the sheet shows, and only while the flag
    // is true.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When the flag is false the sheet is not composed at all, so reopening it starts from
        // fresh sheet content.
        if (isSheetOpen.value) {
            // Dismissal by swipe or scrim tap clears the flag directly, which removes the sheet
            // from composition.
            ModalBottomSheet(
                onDismissRequest = {
                    isSheetOpen.value = false
                },
                sheetState = sheetState,
                shape = RoundedCornerShape(8.dp),
                containerColor = SheetBackgroundColor
            ) {
                // The scroll state lives inside the sheet content, so each reopening starts
                // scrolled to the top.
                val scrollState = rememberScrollState()
                // heightIn comes before verticalScroll so the scroll viewport is bounded by the
                // cap; content taller than the cap then scrolls instead of growing the sheet.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .background(SheetBackgroundColor)
                        .heightIn(max = bottomSheetHeight)
                        .verticalScroll(scrollState)
                ) {
                    // Title and close icon
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start)
                    ) {
                        // Only the title goes through parseBoldTags; the body lines render their
                        // strings as they are. Weight 1f lets the title take the remaining width
                        // so the icon stays at the right end.
                        Text(
                            text = parseBoldTags(firstLine),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Icon(
                            painter = painterResource(IconResourceIds.close),
                            contentDescription = "Back",
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(16.dp)
                                .clickable {
                                    // The click is logged before the animation starts, so every
                                    // tap is recorded even if the hide is later interrupted.
                                    Analytics.trackClick(
                                        "my-number-input-1",
                                        "app-my-number-input-1-popup-1-close-button"
                                    )
                                    // Close the sheet only once the hide animation has finished
                                    coroutineScope.launch {
                                        // hide() suspends until the animation ends or is
                                        // cancelled.
                                        sheetState.hide()
                                    }.invokeOnCompletion {
                                        // The completion handler also runs on cancellation, so the
                                        // flag is cleared only if the sheet really ended up
                                        // hidden. An interrupted hide leaves both the sheet and
                                        // the flag open.
                                        if (!sheetState.isVisible) {
                                            isSheetOpen.value = false
                                        }
                                    }
                                },
                            tint = IconTintColor
                        )
                    }

                    // Text content
                    Row(modifier = Modifier.padding(top = 8.dp)) {
                        // The marker is a separate Text in the row, so a wrapped body line stays
                        // aligned after the marker instead of running under it.
                        Text(
                            text = "\u30fb",
                            modifier = Modifier.padding(end = 4.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(color = BodyTextColor, lineHeight = 21.sp)
                        )
                        Text(
                            text = secondLine,
                            style = MaterialTheme.typography.bodyMedium.copy(color = BodyTextColor, lineHeight = 21.sp)
                        )
                    }
                    // This row uses the same layout as the one above but with a smaller top gap,
                    // because it follows a body line rather than the title.
                    Row(modifier = Modifier.padding(top = 4.dp)) {
                        Text(
                            text = "\u30fb",
                            modifier = Modifier.padding(end = 4.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(color = BodyTextColor, lineHeight = 21.sp)
                        )
                        Text(
                            text = thirdLine,
                            style = MaterialTheme.typography.bodyMedium.copy(color = BodyTextColor, lineHeight = 21.sp)
                        )
                    }

                    // Card image
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    )
                    {
                        // The parent column centres the image horizontally, and it is drawn at the
                        // resource's own size.
                        Image(
                            painter = painterResource(IconResourceIds.myNumberCard),
                            contentDescription = "My Number Card Image",
                        )
                    }
                }
            }
        }
    }
}
