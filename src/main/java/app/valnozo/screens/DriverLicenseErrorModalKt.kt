/*
 * Shows a driver's licence read error in one of two variants chosen by isPopupTwo, with every text
 * resolved for the language the view model currently emits. The close icon and the secondary
 * action both log a click and return to the DocumentOptionSelection route, and the main button
 * logs a click and opens an external URI. All three taps log under the same analytics category
 * before acting. The navigation helpers run in order: navigate, then popUpTo, then the inclusive
 * flag inside it.
 */
package app.valnozo.screens

import analytics2.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import selletia.ui.components.ErrorModal
import localization.StringResolver
import app.kyc.AppStrings
import app.pelvevo.LanguageViewModel

/**
 * The builder lambda applies the pop and single-top settings to this same navigate call, not to
 * later ones.
 */
private fun navigateToDocumentOptionSelection(navController: NavController) {
    navController.navigate("DocumentOptionSelection") {
        buildDocumentOptionSelectionNavigation(this)
    }
}

// Goes back to the document option screen, keeping it on the back stack as a single instance.
private fun buildDocumentOptionSelectionNavigation(navOptionsBuilder: NavOptionsBuilder) {
    navOptionsBuilder.popUpTo("DocumentOptionSelection") {
        configurePopUpTo(this)
    }
    // Together with the pop, this stops a second copy of the route being pushed when it is already
    // on top.
    navOptionsBuilder.launchSingleTop = true
}

private fun configurePopUpTo(navPopUpToBuilder: PopUpToBuilder) {
    // With inclusive set to false, only the screens above DocumentOptionSelection are removed and
    // that entry is kept. With true, it would be popped as well and then pushed anew.
    navPopUpToBuilder.inclusive = false
}

@Composable
fun DriverLicenseErrorModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>,
    isPopupTwo: Boolean,
    navController: NavController
) {
    // The click lambdas run outside composition and cannot read composition locals, so the handler
    // and context are read here.
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    // Each new language code changes the remember keys below, so every string is resolved again.
    val languageCode by languageViewModel.language.collectAsState()

    // The derivedStateOf block reads no snapshot state of its own, so the languageCode key is what
    // refreshes the text.
    val popupTwoTitle by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_2_TITLE)
        }
    }

    val popupOneTitle by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_1_TITLE)
        }
    }

    val popupTwoDescription by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_2_DESCRIPTION)
        }
    }

    val popupOneDescription by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_1_DESCRIPTION)
        }
    }

    val linkText by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_LINK)
        }
    }

    val popupTwoButtonText by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_2_BUTTON)
        }
    }

    val popupOneButtonText by remember(languageCode) {
        derivedStateOf {
            StringResolver.resolve(context, languageCode, AppStrings.DRIVER_LICENSE_POPUP_1_BUTTON)
        }
    }

    // isPopupTwo picks the title, description, button text, analytics label and URI together. For
    // example, true gives the popup-2 strings and the popup-2 click labels. The link text is the
    // same in both variants.
    ErrorModal(
        isSheetOpen = isSheetOpen,
        title = if (isPopupTwo) popupTwoTitle else popupOneTitle,
        description = if (isPopupTwo) popupTwoDescription else popupOneDescription,
        secondaryLabel = linkText,
        onSecondaryClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                if (isPopupTwo) "app-drive-licence-read-popup-2-change" else "app-drive-licence-read-popup-1-change"
            )
            navigateToDocumentOptionSelection(navController)
        },
        buttonText = if (isPopupTwo) popupTwoButtonText else popupOneButtonText,
        onButtonClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                if (isPopupTwo) "app-drive-licence-read-popup-2-url" else "app-drive-licence-read-popup-1-url"
            )
            uriHandler.openUri(if (isPopupTwo) "https://shortlink.example/popup-2" else "https://shortlink.example/popup-1")
        },
        onCloseIconClick = {
            Analytics.trackClick(
                "ic-chip-scan-common",
                if (isPopupTwo) "app-drive-licence-read-popup-2-close" else "app-drive-licence-read-popup-1-close"
            )
            navigateToDocumentOptionSelection(navController)
        }
    )
}
