/*
 * Shows the modal for a scan whose required data is missing, with title, body, action and detail
 * strings resolved for the current language and each kept in a language-keyed derivedStateOf. The
 * action button and the close icon each log their own event, navigate to DocumentOptionSelection
 * and close the modal. The detail link logs an event and opens a web page while the modal stays
 * open.
 */
package ui.scanerror

import analytics2.Analytics
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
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
fun showScanningRequireDataMissingErrorModal(
    isModalOpen: MutableState<Boolean>,
    languageViewModel: LanguageViewModel,
    navController: NavController,
) {
    // Each language change recomposes this function and renews the four remembered strings.
    val languageState by languageViewModel.language.collectAsState()
    val context = LocalContext.current

    val title = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.requireDataTitle,
            )
        }
    }
    val body = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.requireDataBody,
            )
        }
    }
    val actionLabel = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.requireDataAction,
            )
        }
    }
    // Used only as the secondary link label.
    val detailText = remember(languageState) {
        derivedStateOf {
            StringResolver.resolve(
                context = context,
                language = languageState,
                id = AppStrings.requireDataDetail,
            )
        }
    }

    // isModalOpen is passed through; the secondary click leaves it unchanged, unlike the other two
    // callbacks.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = title.value,
        description = body.value,
        buttonText = actionLabel.value,
        onButtonClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-3-select")
            navController.navigate("DocumentOptionSelection") {
                // If DocumentOptionSelection is on the back stack, screens above it are popped and
                // it is kept; launchSingleTop reuses that entry rather than pushing a duplicate.
                popUpTo("DocumentOptionSelection") { inclusive = false }
                launchSingleTop = true
            }
            isModalOpen.value = false
        },
        onCloseIconClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-3-close-button")
            navController.navigate("DocumentOptionSelection") {
                // Closing leads to the same screen as the action button.
                popUpTo("DocumentOptionSelection") { inclusive = false }
                launchSingleTop = true
            }
            isModalOpen.value = false
        },
        secondaryLabel = detailText.value,
        onSecondaryClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-popup-3-about")
            try {
                // Opened with the composition's context; if no app handles the link, the exception
                // is swallowed and only the analytics event remains.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://link.example/document-info"),
                    ),
                )
            } catch (e: ActivityNotFoundException) {
            }
        },
    )
}
