package app.expiry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.pelvevo.LanguageViewModel
import jp.co.valvilio.mobile.ecare.R
import localization.StringResolver
import selletia.ui.components.ErrorModal

/** The card refused PIN B (birth date, expiry year, security code): the user enters them again. */
@Composable
fun showResidenceCard(isShowed: MutableState<Boolean>, languageViewModel: LanguageViewModel, navController: NavController) {
    // Collected as state, so all three texts recompose when the language changes.
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // The close icon only hides the modal; the button also returns to the card user info screen.
    ErrorModal(
        isSheetOpen = isShowed,
        title = StringResolver.resolve(context, language, R.string.kyc_pin_b_incorrect_title),
        description = StringResolver.resolve(context, language, R.string.kyc_pin_b_incorrect_body),
        buttonText = StringResolver.resolve(context, language, R.string.kyc_pin_b_reenter),
        onButtonClick = {
            isShowed.value = false
            navController.navigate("myNumberCardUserInfoScreen") {
                // The existing entry of that route is popped first, so the back stack never holds
                // two copies of the screen.
                popUpTo("myNumberCardUserInfoScreen") { inclusive = true }
            }
        },
        onCloseIconClick = { isShowed.value = false },
    )
}
