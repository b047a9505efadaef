/*
 * Draws a small arrow icon that opens a fixed-width menu with a header row, Japanese and English
 * choices, and a cancel row. The current language comes from languageViewModel's language flow,
 * collected as Compose state. Each language row logs an analytics click, passes "ja" or "en" to
 * onLanguageSelected and closes the menu. It never writes to the view model itself, so the
 * highlight moves only when the caller's handling changes that flow. The cancel row closes the
 * menu and raises a flag that shows ConfirmCancelModal, which receives that same MutableState
 * object.
 */
package selletia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import jp.co.valvilio.mobile.selletia.SelleTiaRootActivity
import localization.StringResolver
import theme.AppColors

/**
 * Renders the anchor icon, the dropdown and the confirmation modal. Language changes go out only
 * through onLanguageSelected, and the caller decides whether languageViewModel is updated.
 */
@Composable
internal fun LanguageSelectionDropdown(
    languageViewModel: LanguageViewModel,
    onLanguageSelected: (String) -> Unit,
) {
    // Every new value from the flow triggers recomposition. Highlighting compares this string with
    // the literals "ja" and "en", so any other code leaves both rows in the primary text color
    // with no check icon.
    val selectedLanguage by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // Menu visibility lives only in this composition. remember keeps it across recompositions, and
    // both the outside-dismiss handler and each row's click set it back to false.
    var isExpanded by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegated var so the same state can be handed to
    // ConfirmCancelModal.
    val showConfirmCancelModal = remember { mutableStateOf(false) }
    // A safe cast, so a context of any other type yields null here instead of throwing.
    val activity = context as? SelleTiaRootActivity
    // Labels are resolved for the currently selected language, not the device locale.
    val englishLabel by
        remember(selectedLanguage) {
            // Keying remember on selectedLanguage rebuilds this derivedStateOf whenever the
            // language changes. The block reads no snapshot state, so each label is resolved once
            // per language value. The next three labels follow the same pattern.
            derivedStateOf {
                StringResolver.resolve(context, selectedLanguage, AppStrings.english)
            }
        }
    val japaneseLabel by
        remember(selectedLanguage) {
            derivedStateOf {
                StringResolver.resolve(context, selectedLanguage, AppStrings.japanese)
            }
        }
    val cancelLabel by
        remember(selectedLanguage) {
            derivedStateOf {
                StringResolver.resolve(context, selectedLanguage, AppStrings.cancel)
            }
        }
    val languageLabel by
        remember(selectedLanguage) {
            derivedStateOf {
                StringResolver.resolve(context, selectedLanguage, AppStrings.language)
            }
        }

    // The Box is the anchor that DropdownMenu positions itself against. It paints the surface
    // color behind the trigger icon.
    Box(
        modifier =
            Modifier
                .background(AppColors.surface),
    ) {
        Row(
            modifier =
                Modifier
                    .padding(top = 8.dp, end = 24.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this 24dp icon is clickable, so a tap on the row's padding does not open the
            // menu.
            Icon(
                painter = painterResource(id = IconResourceIds.languageSelectorArrow),
                contentDescription = "Expand",
                modifier =
                    Modifier
                        .size(24.dp)
                        .clickable { isExpanded = true },
                tint = AppColors.iconTint,
            )
        }
        // The offset shifts the popup 20dp to the left of the anchor, and the width is fixed at
        // 232dp. Tapping outside or pressing back goes through onDismissRequest and closes the
        // menu without any selection.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false },
            modifier =
                Modifier
                    .width(232.dp)
                    .border(1.dp, AppColors.divider)
                    .shadow(
                        elevation = 12.dp,
                        ambientColor = AppColors.shadow,
                        spotColor = AppColors.shadow,
                    ).background(AppColors.surface),
            offset = DpOffset(x = (-20).dp, y = 0.dp),
        ) {
            // This header row has no click handler. It only shows the language icon and the
            // localized "language" label above the choices.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = IconResourceIds.languageIcon),
                    contentDescription = "Language",
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.iconTint,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = languageLabel,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.textPrimary,
                        ),
                )
            }

            // The 42dp start padding lines the option text up with the header label: 16dp padding
            // plus the 16dp icon plus the 8dp spacer makes 40dp.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .clickable {
                            // The order is analytics first, then the callback with the code, then
                            // closing the menu. The menu closes even if the callback leaves the
                            // language unchanged.
                            Analytics.trackClick("", "app-select-nationality-japanese")
                            onLanguageSelected("ja")
                            isExpanded = false
                        }.padding(start = 42.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = japaneseLabel,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color =
                                if (selectedLanguage == "ja") {
                                    AppColors.accent
                                } else {
                                    AppColors.textPrimary
                                },
                        ),
                )
                // The weighted spacer takes all the leftover width, which pushes the check icon to
                // the row's end edge.
                Spacer(modifier = Modifier.weight(1f))
                if (selectedLanguage == "ja") {
                    Icon(
                        painter = painterResource(id = IconResourceIds.checkIcon),
                        contentDescription = "Selected",
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.accent,
                    )
                }
            }

            // The Column keeps the English row and the divider together, so the line sits between
            // the language choices and the cancel row.
            Column {
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .clickable {
                                // This mirrors the Japanese row but reports "en". Both rows pass
                                // an empty first argument to trackClick.
                                Analytics.trackClick("", "app-select-nationality-english")
                                onLanguageSelected("en")
                                isExpanded = false
                            }.padding(start = 42.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = englishLabel,
                        style =
                            MaterialTheme.typography.bodyMedium.copy(
                                color =
                                    if (selectedLanguage == "en") {
                                        AppColors.accent
                                    } else {
                                        AppColors.textPrimary
                                    },
                            ),
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    if (selectedLanguage == "en") {
                        Icon(
                            painter = painterResource(id = IconResourceIds.checkIcon),
                            contentDescription = "Selected",
                            modifier = Modifier.size(16.dp),
                            tint = AppColors.accent,
                        )
                    }
                }
                // A 1dp line in the divider color marks off the cancel action from the language
                // choices.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = AppColors.divider,
                )
            }

            // The cancel row sends no analytics event and does not call onLanguageSelected. It
            // only switches from the menu to the modal.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .clickable {
                            // Closing the menu first means the dropdown and the modal are never
                            // shown together after this click.
                            isExpanded = false
                            showConfirmCancelModal.value = true
                        }.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = IconResourceIds.cancelIcon),
                    contentDescription = "Cancel",
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.iconTint,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = cancelLabel,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.textPrimary,
                        ),
                )
            }
        }
    }

    // The modal is drawn outside the Box and DropdownMenu, so it survives the menu closing; the
    // cancel row sets isExpanded to false before raising this flag. Confirming finishes the
    // activity only when the context is an SelleTiaRootActivity; otherwise activity is null and
    // confirming does nothing. Dismissing runs an empty callback.
    if (showConfirmCancelModal.value) {
        // Arguments are passed by position. The flag state, the current language, a confirm action
        // that finishes the activity when one was found, and an empty dismiss action.
        ConfirmCancelModal(
            showConfirmCancelModal,
            selectedLanguage,
            { activity?.finish() },
            {},
        )
    }
}
