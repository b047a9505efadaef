package selletia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.kyc.IconResourceIds
import app.pelvevo.LanguageViewModel
import theme.AppColors

/**
 * The screens' top bar: a back arrow on the left (when [showBackButton]) and the language menu on
 * the right (when [showLanguageSelector]); the choice is saved through [languageViewModel].
 */
@Composable
fun CommonTopBar(
    showBackButton: Boolean = true,
    onBackClick: () -> Unit,
    languageViewModel: LanguageViewModel,
    isClickable: Boolean = true,
    showLanguageSelector: Boolean = true,
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().background(AppColors.surface).statusBarsPadding(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 24 dp slot stays even when the back button is hidden, so the bar's layout does not
        // shift.
        Box(modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp).size(24.dp)) {
            if (showBackButton) {
                // When isClickable is false, the arrow is still shown but ignores taps.
                Icon(
                    painter = painterResource(IconResourceIds.back),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp).clickable(enabled = isClickable) { onBackClick() },
                    tint = AppColors.iconTint,
                )
            }
        }
        // Takes the remaining width, pushing the language menu to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        if (showLanguageSelector) {
            // The context is passed along with the chosen language to setLanguage.
            LanguageSelectionDropdown(languageViewModel) { languageViewModel.setLanguage(context, it) }
        }
    }
}
