/*
 * Shows information about the PIN in a modal bottom sheet: a title with a close icon, followed by
 * two bulleted notes. The caller owns the isSheetOpen flag, which decides whether the sheet is
 * composed at all. Swiping the sheet away, tapping outside it or pressing back clears the flag
 * straight away. The close icon instead logs an analytics click, animates the sheet hidden, and
 * clears the flag only after that animation ends. All three texts come from the language view
 * model's current language and are resolved again when it changes.
 */
package app.ui.myNumberPinIncorrect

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
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import analytics2.Analytics
import theme.AppColors
import localization.StringResolver
import selletia.ui.components.parseBoldTags
import kotlinx.coroutines.launch

/**
 * isSheetOpen is read here to decide whether the sheet is shown and is written false to close it,
 * so the caller should keep it in remembered state and set it true to open the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyNumberPinInfoModal(languageViewModel: LanguageViewModel, isSheetOpen: MutableState<Boolean>) {

    // Only flips the flag, which removes the sheet from composition at once without a hide
    // animation.
    fun hideSheet() {
        isSheetOpen.value = false
    }

    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // hide() is a suspend call, so it runs in the composition's scope. invokeOnCompletion runs
    // even if the coroutine is cancelled, and the visibility check leaves the flag set if the hide
    // was interrupted with the sheet still showing.
    fun hideSheetWithClosing() {
        Analytics.trackClick("my-number-input", "app-my-number-read-popup-close-button-1")
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                hideSheet()
            }
        }
    }

    val selectedLanguage = languageViewModel.language
    // collectAsState recomposes this function on each language change, which re-keys the
    // remembered texts below.
    val currentSelectedLanguage by selectedLanguage.collectAsState()

    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Caps the sheet content at 70% of screen height; for example, an 800dp screen gives a 560dp
    // limit.
    val sheetHeight = configuration.screenHeightDp.dp * 0.7f

    // Localized texts, recomputed whenever the selected language changes
    val firstText by remember(currentSelectedLanguage) {
        derivedStateOf {
            StringResolver.resolve(context, currentSelectedLanguage, AppStrings.pinInfoTitle)
        }
    }
    val secondText by remember(currentSelectedLanguage) {
        derivedStateOf {
            StringResolver.resolve(context, currentSelectedLanguage, AppStrings.pinInfoNote1)
        }
    }
    val thirdText by remember(currentSelectedLanguage) {
        derivedStateOf {
            StringResolver.resolve(context, currentSelectedLanguage, AppStrings.pinInfoNote2)
        }
    }

    // The outer column holds nothing but the conditional sheet, so its padding and alignment do
    // not position the sheet itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        // While the flag is false, no ModalBottomSheet exists, so the sheetState animations have
        // nothing to act on.
        if (isSheetOpen.value) {
            // This dismiss path clears the flag directly and sends no analytics event, unlike the
            // close icon.
            ModalBottomSheet(
                onDismissRequest = { hideSheet() },
                sheetState = sheetState,
                shape = RoundedCornerShape(8.dp),
                containerColor = AppColors.sheetBackground,
            ) {

                // heightIn with a max combined with verticalScroll means content taller than
                // sheetHeight scrolls inside the sheet instead of growing it.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .background(AppColors.sheetBackground)
                        .heightIn(max = sheetHeight)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
                    ) {
                        // weight(1f) gives the title whatever width the icon leaves, so a long
                        // title wraps rather than pushing the icon out. Only the title goes
                        // through parseBoldTags; the notes are shown as plain strings.
                        Text(
                            modifier = Modifier
                                .weight(1f),
                            text = parseBoldTags(firstText),
                            style = MaterialTheme.typography.bodyLarge,
                        )

                        // Only the 16dp icon is clickable, so the tap target is just the icon's
                        // bounds. The top padding moves the icon down toward the title's first
                        // line.
                        Icon(
                            painter = painterResource(IconResourceIds.FORWARD_ICON),
                            contentDescription = "Back",
                            tint = AppColors.iconTint,
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(16.dp)
                                .clickable { hideSheetWithClosing() }
                        )
                    }

                    // FIRST TEXT BULLET POINT BOX
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The bullet is its own Text, so wrapped note lines indent under the note
                        // text rather than under the bullet. The matching 21sp line height keeps
                        // the bullet level with the note's first line.
                        Text(
                            text = "\u30FB",
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = AppColors.textColor,
                                lineHeight = 21.sp
                            ),
                            modifier = Modifier
                                .padding(end = 4.dp)
                        )
                        Text(
                            text = secondText,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = AppColors.textColor,
                                lineHeight = 21.sp
                            ),
                        )
                    }

                    // SECOND TEXT BULLET POINT BOX
                    Row(
                        modifier = Modifier
                            .padding(top = 4.dp),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Same bullet as above, but this row uses 4dp top spacing where the first
                        // row uses 8dp.
                        Text(
                            text = "\u30FB",
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = AppColors.textColor,
                                lineHeight = 21.sp
                            ),
                            modifier = Modifier
                                .padding(end = 4.dp)
                        )
                        // The note text takes the rest of the row width, so it wraps inside the
                        // scrolling column.
                        Text(
                            text = thirdText,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = AppColors.textColor,
                                lineHeight = 21.sp
                            )
                        )
                    }
                }
            }
        }
    }


}
