/*
 * Shows an error modal whose title, message and button labels are resolved in the language
 * currently held by the view model. Each of the three actions logs a click event before it acts.
 * The main button closes the modal and then navigates to the document option selection screen. The
 * secondary action opens a support page. The close icon navigates to the same screen without
 * setting the modal state itself.
 */
package app.ui.myNumberPinIncorrect

import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import selletia.ui.components.ErrorModal
import localization.StringResolver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.navigation.NavController

@Composable
fun MyNumberLockedErrorModal(
    languageViewModel: LanguageViewModel,
    isModalOpen: MutableState<Boolean>,
    navController: NavController
) {
    val state by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // Keying remember on the language state rebuilds each derivedStateOf block when the language
    // changes; the block reads no State objects, so without the key the text would stay in the
    // first language.
    val titleText by remember(key1 = state) { derivedStateOf { StringResolver.resolve(context, state, AppStrings.title) } }
    val messageText by remember(key1 = state) { derivedStateOf { StringResolver.resolve(context, state, AppStrings.message) } }
    val buttonText by remember(key1 = state) { derivedStateOf { StringResolver.resolve(context, state, AppStrings.button) } }
    val closeButtonText by remember(key1 = state) { derivedStateOf { StringResolver.resolve(context, state, AppStrings.closeButton) } }
    // The main button sets isModalOpen to false before navigating, so the sheet is dismissed even
    // if navigation keeps this screen in composition.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = titleText,
        description = messageText,
        buttonText = buttonText,
        onButtonClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                "app-my-number-card-popup-lock-reselect"
            )
            isModalOpen.value = false
            navigateToDocumentOptionSelection(navController)
        },
        secondaryLabel = closeButtonText,
        onSecondaryClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                "app-input-my-number-card-popup-lock-url"
            )
            uriHandler.openUri("https://support.example/locked-card")
        },
        onCloseIconClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                "app-my-number-read-popup-close-button-3"
            )
            navigateToDocumentOptionSelection(navController) // Navigate to DocumentOptionSelection screen
        },
    )
}

// --- Navigation Function to DocumentOptionSelection ---
private fun navigateToDocumentOptionSelection(navController: NavController) {
    // Pops the back stack down to an existing DocumentOptionSelection entry while keeping that
    // entry, since inclusive is false; launchSingleTop then reuses it instead of stacking a copy.
    // For a stack Home, DocumentOptionSelection, Scan, the result is Home,
    // DocumentOptionSelection.
    navController.navigate("DocumentOptionSelection") {
        popUpTo("DocumentOptionSelection") {
            inclusive = false
        }
        launchSingleTop = true
    }
}
