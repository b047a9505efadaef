/*
 * Shows a scan-error modal whose texts follow the language held by the LanguageViewModel, with the
 * same layout and flow as the sibling APDU modal. It uses its own title and message resources,
 * shares the button label resource, and logs under its own popup analytics labels. Dismissing the
 * modal in either way logs the click, navigates back to ScanInstruction and clears isModalOpen.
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
fun showNFCErrorModal(
    isModalOpen: MutableState<Boolean>,
    languageViewModel: LanguageViewModel,
    navController: NavController
) {
    // Subscribing here means a language switch recomposes the modal with translated text.
    val locale = languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val localeStr = locale.value

    // Each text is cached per language string, and a new locale value discards the cache, so
    // StringResolver runs again only when the language actually changes.
    val title: String by remember(localeStr) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                locale.value,
                AppStrings.nfcTitleRes
            )
        }
    }

    val message: String by remember(localeStr) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                locale.value,
                AppStrings.nfcMessageRes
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

    // The primary button and the close icon lead to the same place, and only the tracked event
    // name tells them apart.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = title,
        description = message,
        buttonText = buttonLabel,
        onButtonClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-1-rescan")
            navigateToScanInstruction(navController, isModalOpen)
        },
        onCloseIconClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                "app-ic-chip-scan-common-popup-1-close-button"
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
    // Returning to the existing ScanInstruction entry, which is kept on the back stack, avoids
    // stacking duplicate instruction screens on repeated rescans.
    navController.navigate("ScanInstruction") {
        popUpTo("ScanInstruction") {
            inclusive = false
        }
        launchSingleTop = true
    }
    // Resetting the caller's state closes the sheet once navigation has been requested.
    isModalOpen.value = false
}
