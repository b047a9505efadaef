/*
 * Shows an error modal for a PIN that was wrong during card reading, with its title, message and
 * button label resolved for the current language. The close icon and the button each log their own
 * click event, then take the same path: hide the modal through the shared state, navigate to the
 * route built from remainingAttempts, and trim the back stack back to the card input screen.
 */
package app.ui.myNumberPinIncorrect

import analytics2.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import selletia.ui.components.ErrorModal
import app.kyc.AppStrings
import localization.StringResolver
import app.pelvevo.LanguageViewModel

/**
 * 暗証番号が間違っている場合のモーダル表示
 * 
 * マイナンバーカード読み取り時に暗証番号が正しくない場合に表示されるモーダルです。
 */
@Composable
fun MyNumberPinIncorrectModal(
    languageViewModel: LanguageViewModel,
    isModalOpen: MutableState<Boolean>,
    navController: NavController,
    remainingAttempts: String,
) {
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current

    // Keying remember on language means the text is resolved again only when the language changes.
    val title by remember(language) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                language,
                AppStrings.myNumberPinIncorrectTitle
            )
        }
    }

    // This is also keyed on remainingAttempts, so a new count rebuilds the message even when the
    // language stays the same.
    val message by remember(language, remainingAttempts) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                language,
                AppStrings.myNumberPinIncorrectMessage,
                remainingAttempts
            )
        }
    }

    val label by remember(language) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                language,
                AppStrings.myNumberPinIncorrectLabel
            )
        }
    }
    // The two callbacks differ only in their analytics identifier.
    ErrorModal(
        isSheetOpen = isModalOpen,
        title = title,
        description = message,
        buttonText = label,
        onCloseIconClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-my-number-read-popup-close-button-2")
            returnToCardInput(isModalOpen, navController, remainingAttempts)
        },
        onButtonClick = {
            Analytics.trackClick("ic-chip-scan-common", "app-my-number-read-popup-restart")
            returnToCardInput(isModalOpen, navController, remainingAttempts)
        }
    )
}

// モーダルを閉じて入力画面へ戻る
private fun returnToCardInput(
    isModalOpen: MutableState<Boolean>,
    navController: NavController,
    remainingAttempts: String,
) {
    // Setting the shared flag to false before navigating hides the sheet for whichever caller owns
    // this state.
    isModalOpen.value = false
    navController.navigate(
        StringResolver.route(remainingAttempts)
    ) {
        navigateToCardInput(this)
    }
}

private fun navigateToCardInput(builder: NavOptionsBuilder) {
    // Because inclusive is false, entries above the card input route are popped but that entry
    // stays on the back stack.
    builder.popUpTo("myNumberCardInputScreen?remainingAttempts={remainingAttempts}") {
        inclusive = false
    }
    // Prevents a second copy of the destination when it is already at the top of the stack.
    builder.launchSingleTop = true
}
