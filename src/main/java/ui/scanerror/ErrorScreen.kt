/*
 * Shows the modal for an other-type scan failure, with title, body and button text resolved for
 * the current language. The button and the close icon each log their own click event, navigate to
 * ScanInstruction and close the modal.
 */
package ui.scanerror

import analytics2.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import selletia.ui.components.ErrorModal
import app.pelvevo.LanguageViewModel
import localization.StringResolver
import app.kyc.AppStrings

@Composable
fun showScanningOtherErrorModal(
    isModalOpen: MutableState<Boolean>,
    languageViewModel: LanguageViewModel,
    navController: NavController,
) {
    // Collecting the language flow recomposes this function on each change, which renews the
    // remember keys below.
    val languageState by languageViewModel.language.collectAsState()
    val context = LocalContext.current

    // Keyed on language, so a new language builds a fresh derived state with the current context.
    val title = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.scanningOtherErrorTitle,
            )
        }
    }
    val body = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.scanningOtherErrorBody,
            )
        }
    }
    val buttonLabel = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.scanningOtherErrorButton,
            )
        }
    }

    // isModalOpen is passed straight through; each callback sets it false after navigating.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = title.value,
        description = body.value,
        buttonText = buttonLabel.value,
        onButtonClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-2-rescan")
            navController.navigate("ScanInstruction") {
                // If ScanInstruction is on the back stack, screens above it are popped and it is
                // kept; launchSingleTop then reuses that entry instead of pushing a second copy.
                popUpTo("ScanInstruction") { inclusive = false }
                launchSingleTop = true
            }
            isModalOpen.value = false
        },
        onCloseIconClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-2-close-button")
            navController.navigate("ScanInstruction") {
                // Same navigation as the button, so retrying and closing both end on
                // ScanInstruction.
                popUpTo("ScanInstruction") { inclusive = false }
                launchSingleTop = true
            }
            isModalOpen.value = false
        },
    )
}
