/*
 * Shows an error modal with a title, message and button text resolved for the language held by the
 * LanguageViewModel, then returns the user to the ScanInstruction route. The language flow is read
 * as Compose state, and each text is cached for the current language. ErrorModal is shown or
 * hidden by the caller's isModalOpen flag. Both the button and the close icon log a click and then
 * call navigateToScanInstruction, which clears that flag.
 */
package ui.scanerror

import localization.StringResolver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import selletia.ui.components.ErrorModal
import analytics2.Analytics

@Composable
fun showAPDUErrorModal(
    isModalOpen: MutableState<Boolean>,
    languageViewModel: LanguageViewModel,
    navController: NavController
) {
    // Collecting the flow as state makes this function recompose whenever the language value
    // changes.
    val locale = languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val localeStr = locale.value

    // Keying remember on localeStr drops the cached text when the language changes, so the string
    // is resolved again in the new language.
    val title: String by remember(localeStr) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                locale.value,
                AppStrings.apduTitleRes
            )
        }
    }

    val message: String by remember(localeStr) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                locale.value,
                AppStrings.apduMessageRes
            )
        }
    }

    val buttonLabel: String by remember(localeStr) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                locale.value,
                AppStrings.buttonLabelRes
            )
        }
    }

    // The two callbacks differ only in the analytics label ("rescan" or "close-button"), and both
    // end with the same navigation.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = title,
        description = message,
        buttonText = buttonLabel,
        onButtonClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-4-rescan")
            navigateToScanInstruction(navController, isModalOpen)
        },
        onCloseIconClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                "app-ic-chip-scan-common-popup-4-close-button"
            )
            navigateToScanInstruction(navController, isModalOpen)
        }
    )
}

/**
 * Navigates back to the scan instruction screen and closes the modal.
 */
private fun navigateToScanInstruction(
    navController: NavController,
    isModalOpen: MutableState<Boolean>
) {
    // Pops the entries above ScanInstruction but keeps ScanInstruction itself, and launchSingleTop
    // stops a second copy from being pushed when it is already on top.
    navController.navigate("ScanInstruction") {
        popUpTo("ScanInstruction") {
            inclusive = false
        }
        launchSingleTop = true
    }
    // The flag is shared with ErrorModal and the caller, so clearing it after navigating hides the
    // modal.
    isModalOpen.value = false
}
