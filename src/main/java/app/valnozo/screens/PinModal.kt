/*
 * Shows a bottom sheet with a bold-capable title, two bulleted lines of localized text and a back
 * icon, but only while the caller's isSheetOpen flag is true. The flag is shared state: the caller
 * sets it to open the sheet, and this composable sets it back to false when the user swipes or
 * taps outside, or after the back icon's hide animation ends. All three strings are resolved for
 * the current language from the LanguageViewModel, so a language change re-resolves them on the
 * next recomposition.
 */
package app.valnozo.screens

import localization.StringResolver
import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import selletia.ui.components.parseBoldTags
import kotlinx.coroutines.launch

/**
 * The opt-in is required because ModalBottomSheet and rememberModalBottomSheetState are
 * experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>,
) {
    // skipPartiallyExpanded = true opens the sheet straight to full height with no half-height
    // stop, so hide() animates directly from expanded to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scope is tied to this composition and runs the suspending hide() from the click handler,
    // which cannot suspend itself.
    val coroutineScope = rememberCoroutineScope()
    val backgroundColor = AppColors.sheetBackground

    // collectAsState turns the language StateFlow into Compose state, so each new language value
    // recomposes this function.
    val language by languageViewModel.language.collectAsState()

    val context = LocalContext.current
    // Keying remember on language rebuilds the derived state whenever the language changes, so the
    // string is resolved again for the new language. The other two strings follow the same
    // pattern.
    val firstText by remember(language) { derivedStateOf {
        StringResolver.resolve(context, language, AppStrings.pinModalTitle)
    } }
    val secondText by remember(language) { derivedStateOf {
        StringResolver.resolve(context, language, AppStrings.pinModalFirstItem)
    } }
    val thirdText by remember(language) { derivedStateOf {
        StringResolver.resolve(context, language, AppStrings.pinModalSecondItem)
    } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The sheet stays in composition only while the flag is true. Once the flag is false, the
        // sheet and its state leave the UI until the caller sets the flag again.
        if (isSheetOpen.value) {
            ModalBottomSheet(
                onDismissRequest = { isSheetOpen.value = false },
                sheetState = sheetState,
                shape = RoundedCornerShape(8.dp),
                containerColor = backgroundColor
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(backgroundColor)
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f) gives the text column all the width the 16dp icon leaves, so long
                    // text wraps rather than pushing the icon off the row.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Only the title goes through parseBoldTags. The two item lines are shown
                        // as plain strings.
                        Text(
                            text = parseBoldTags(firstText),
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        // The bullet and its text share a row, so wrapped lines of the text stay
                        // indented past the bullet.
                        Row(modifier = Modifier.padding(top = 4.dp)) {
                            Text(
                                "・",
                                modifier = Modifier.padding(end = 4.dp),
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.ExtraLight)
                            )
                            Text(
                                text = secondText,
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.ExtraLight)
                            )
                        }
                        Row(modifier = Modifier.padding(top = 4.dp)) {
                            Text(
                                "・",
                                modifier = Modifier.padding(end = 4.dp),
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.ExtraLight)
                            )
                            Text(
                                text = thirdText,
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.ExtraLight)
                            )
                        }
                    }
                    // The interaction source is remembered so it survives recomposition. With
                    // indication = null, tapping the icon shows no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    Icon(
                        painter = painterResource(id = IconResourceIds.back),
                        contentDescription = "Back",
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // hide() suspends until the slide-out finishes or is interrupted,
                                // and invokeOnCompletion runs in both cases. The isVisible check
                                // keeps the flag true if the hide was cut short, for example by a
                                // new drag. Clearing the flag before the animation ends would drop
                                // the sheet without its slide-out.
                                coroutineScope
                                    .launch { sheetState.hide() }
                                    .invokeOnCompletion {
                                        // Close only once the hide animation has actually finished
                                        if (!sheetState.isVisible) {
                                            isSheetOpen.value = false
                                        }
                                    }
                            },
                        tint = AppColors.icon
                    )
                }
            }
        }
    }
}
