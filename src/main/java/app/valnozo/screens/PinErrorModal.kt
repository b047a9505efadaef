/*
 * Shows an error sheet after a failed PIN step, choosing the rescan or plain texts by
 * isRescanPopup and putting the retries count into the description. Titles and the button label
 * are resolved for the language that languageViewModel emits. The button and the close icon each
 * log a click whose id names popup 3 for rescan or popup 4 otherwise, and both then return to
 * DriverLicenseInputScreen.
 */
package app.valnozo.screens

import analytics2.Analytics
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import selletia.ui.components.ErrorModal
import localization.StringResolver
import app.kyc.AppStrings
import app.pelvevo.LanguageViewModel

@Composable
fun PinErrorModal( languageViewModel: LanguageViewModel, isSheetOpen: MutableState<Boolean>, isRescanPopup: Boolean, retries: String, navController: NavHostController) {
    val context = LocalContext.current
    // Collected as state, so a language change recomposes this modal.
    val language = languageViewModel.language.collectAsState()

    // Keyed on the language value, so each string is resolved again when the language changes.
    val title = remember(language.value) { derivedStateOf { StringResolver.resolve(context, language.value, AppStrings.pinErrorRescanTitle) } }
    val message = remember(language.value) { derivedStateOf { StringResolver.resolve(context, language.value, AppStrings.pinErrorTitle) } }
    val closeLabel = remember(language.value) { derivedStateOf { StringResolver.resolve(context, language.value, AppStrings.buttonLabel) } }

    ErrorModal(
        isSheetOpen = isSheetOpen,
        title = if (isRescanPopup) title.value else message.value,
        description = context.getString(if (isRescanPopup) AppStrings.pinErrorRescanMessage else AppStrings.pinErrorMessage, retries),
        buttonText = closeLabel.value,
        onButtonClick = { 
            Analytics.trackClick("ic-chip-scan-common",if (isRescanPopup) "app-drive-licence-read-popup-3-rescan" else "app-drive-licence-read-popup-4-rescon")
            navigateToDriverLicenseInput(navController) 
        },
        onCloseIconClick = { 
            Analytics.trackClick("ic-chip-scan-common",if (isRescanPopup) "app-drive-licence-read-popup-3-close" else "app-drive-licence-read-popup-4-close")
            navigateToDriverLicenseInput(navController) 
        }
    )
}

/**
 * Pops the entries above DriverLicenseInputScreen but keeps that screen itself, and
 * launchSingleTop stops a second copy being pushed when it is already on top.
 */
private fun navigateToDriverLicenseInput(navController: NavHostController) {
    navController.navigate("DriverLicenseInputScreen") {
        popUpTo("DriverLicenseInputScreen") {
            inclusive = false
        }
        launchSingleTop = true
    }
}
