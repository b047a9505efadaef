package rcsprc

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

/** The residence card refused the card number: the user enters it again. */
@Composable
fun showSpecialPermanentResident(isShowed: MutableState<Boolean>, languageViewModel: LanguageViewModel, navController: NavController) =
    CardNumberMismatchModal(isShowed, languageViewModel, navController, R.string.kyc_rc_number_mismatch_title)

/** The special permanent resident certificate refused the card number: the user enters it again. */
@Composable
fun showMyNumberCard(isShowed: MutableState<Boolean>, languageViewModel: LanguageViewModel, navController: NavController) =
    CardNumberMismatchModal(isShowed, languageViewModel, navController, R.string.kyc_sprc_number_mismatch_title)

/**
 * Shared by both card types; only the title differs.
 */
@Composable
private fun CardNumberMismatchModal(isShowed: MutableState<Boolean>, languageViewModel: LanguageViewModel, navController: NavController, titleId: Int) {
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    ErrorModal(
        isSheetOpen = isShowed,
        title = StringResolver.resolve(context, language, titleId),
        description = StringResolver.resolve(context, language, R.string.kyc_card_number_mismatch_body),
        buttonText = StringResolver.resolve(context, language, R.string.kyc_card_number_reenter),
        onButtonClick = {
            isShowed.value = false
            navController.navigate("RCSPRCInput") {
                // Removes the existing RCSPRCInput entry before navigating, so the back stack
                // holds one input screen, not a second copy.
                popUpTo("RCSPRCInput") { inclusive = true }
            }
        },
        onCloseIconClick = { isShowed.value = false },
    )
}
