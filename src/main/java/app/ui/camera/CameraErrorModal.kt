/*
 * Shows a localized bottom-sheet error after a selfie capture and routes its three buttons to
 * navigation, analytics and an external help page. isFailure picks which set of title, message and
 * close-button strings is shown and which branch each handler takes. hasCallback turns off
 * analytics and every NavController call, so with a callback the handlers mostly just close the
 * sheet. The shared isSheetOpen state is set to false by each of the three handlers, whichever
 * path they take.
 */
package app.ui.camera

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.navigation.NavController
import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import selletia.ui.components.ErrorModal
import localization.StringResolver

@Composable
fun CameraErrorModal(
    languageViewModel: LanguageViewModel,
    navController: NavController,
    isSheetOpen: MutableState<Boolean>,
    isFailure: Boolean,
    hasCallback: Boolean = false
) {
    val uriHandler = LocalUriHandler.current
    // Collected as Compose state so a language change recomposes this modal and invalidates the
    // remembered strings below.
    val languageInputObject = languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // Keyed only on the language value, so the text is rebuilt when the language changes;
    // isFailure and context are read when the block first runs for that language.
    val title = remember(languageInputObject.value) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                languageInputObject.value,
                if (isFailure) AppStrings.failureTitle else AppStrings.errorTitle
            )
        }
    }
    val message = remember(languageInputObject.value) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                languageInputObject.value,
                if (isFailure) AppStrings.failureMessage else AppStrings.errorMessage
            )
        }
    }
    // The retake label is the same string in both failure and error modes.
    val buttonText = remember(languageInputObject.value) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                languageInputObject.value,
                AppStrings.retakeButton
            )
        }
    }
    val closeButtonText = remember(languageInputObject.value) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                languageInputObject.value,
                if (isFailure) AppStrings.failureCloseButton else AppStrings.errorCloseButton
            )
        }
    }
    // Passed to onSelfieResult, which opens it only when isFailure is true.
    val url = "https://link.example/help"

    Column(modifier = Modifier) {
        // The first lambda is the retake action, the second is tied to the close-button text, and
        // the last runs onCloseClick.
        ErrorModal(
            Modifier,
            isSheetOpen,
            title.value,
            message.value,
            buttonText.value,
            {
                onRetakeClick(isFailure, hasCallback, navController, isSheetOpen)
            }, // Goes back to recording and closes this modal
            true,
            false,
            closeButtonText.value,
            {
                onSelfieResult(isSheetOpen, isFailure, hasCallback, navController, uriHandler, url)
            }, // Opens the link or goes to document selection
            !isFailure,
            false,
            {
                onCloseClick(isFailure, hasCallback, navController, isSheetOpen)
            }
        )
    }
}

/**
 * Without a callback, navigates to the recording route, pops entries above it while keeping it
 * (inclusive = false), and uses launchSingleTop so no second copy is pushed. With a callback it
 * only hides the sheet.
 */
private fun returnToRecording(
    hasCallback: Boolean,
    navController: NavController,
    isSheetOpen: MutableState<Boolean>
) {
    if (!hasCallback) {
        navController.navigate("RecordingFacialExpressionsScreen") {
            popUpTo("RecordingFacialExpressionsScreen") {
                inclusive = false
            }
            launchSingleTop = true
        }
    }
    // Runs whether or not navigation happened, so the sheet always closes.
    isSheetOpen.value = false
}

/**
 * Logs the retake click only when no callback is supplied, then follows the same return path as
 * onCloseClick.
 */
private fun onRetakeClick(
    isFailure: Boolean,
    hasCallback: Boolean,
    navController: NavController,
    isSheetOpen: MutableState<Boolean>
) {
    if (!hasCallback) {
        Analytics.trackClick(
            "selfie-take-photo",
            if (isFailure) "app-selfie-take-photo-popup-retake" else "app-selfie-take-photo-popup-fail-retake"
        )
    }
    returnToRecording(hasCallback, navController, isSheetOpen)
}

/**
 * Hides the sheet first, then logs the click unless a callback is present. In failure mode it pops
 * one screen (without a callback) and opens the help URL. In error mode it goes to document
 * selection, again only without a callback.
 */
private fun onSelfieResult(
    isSheetOpen: MutableState<Boolean>,
    isFailure: Boolean,
    hasCallback: Boolean,
    navController: NavController,
    uriHandler: UriHandler,
    url: String
) {
    isSheetOpen.value = false
    if (!hasCallback) {
        Analytics.trackClick(
            "selfie-take-photo",
            if (isFailure) "app-selfie-take-photo-popup-change" else "app-selfie-take-photo-popup-fail-id"
        )
    }
    if (isFailure) {
        if (!hasCallback) {
            navController.popBackStack()
        }
        // Called even when hasCallback is true, so the URL opens in both cases.
        uriHandler.openUri(url)
    } else if (!hasCallback) {
        // Skipped when a callback handles navigation, like the other navigation in this file.
        navController.navigate("DocumentOptionSelection") {
            popUpTo("DocumentOptionSelection") {
                inclusive = false
            }
            launchSingleTop = true
        }
    }
}

/**
 * Takes the same route as onRetakeClick and differs only in the analytics label it records.
 */
private fun onCloseClick(
    isFailure: Boolean,
    hasCallback: Boolean,
    navController: NavController,
    isSheetOpen: MutableState<Boolean>
) {
    if (!hasCallback) {
        Analytics.trackClick(
            "selfie-take-photo",
            if (isFailure) "app-selfie-retake-close-button" else "app-selfie-take-photo-popup-fail-close-button"
        )
    }
    returnToRecording(hasCallback, navController, isSheetOpen)
}
