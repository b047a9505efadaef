/*
 * Shows the document option selection screen with two exits: back, which pops the navigation
 * stack, and reselecting the verification method, which ends the flow through the host activity
 * with KycOutcome.Failure and ResultReason.USER_CANCELLED. View models are read from the host
 * activity on each composition and passed to the screen under its own parameter names.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.kyc.KycOutcome
import app.valnozo.screens.DocumentOptionSelection
import status.StatusCode as ResultReason

/**
 * Navigation composable for the document option selection.
 */
internal class UserCancelledRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val nationalityViewModel = SelleTiaRootActivity.peekNationalityViewModel(activity)
        val kycViewModel = SelleTiaRootActivity.peekKycViewModel(activity)
        val cardReadViewModel = SelleTiaRootActivity.peekCardReaderViewModel(activity)
        // The footer shows only when the redirect URI has a non-whitespace character; an empty or
        // blank string hides it.
        val hasRedirectUri = SelleTiaRootActivity.peekRedirectUri(activity).isNotBlank()

        val onPop: () -> Unit = remember(navController) { { onPopAction(navController) } }
        // Keyed on activity, unlike onPop which is keyed on navController, so each callback is
        // rebuilt only when the object it acts on changes.
        val onCancel: () -> Unit = remember(activity) { { onCancelAction(activity) } }

        DocumentOptionSelection(
            languageViewModel = languageViewModel,
            onBackClick = onPop,
            navController = navController,
            identificationViewModel = nationalityViewModel,
            rcsprcViewModel = kycViewModel,
            driverLicenseViewModel = cardReadViewModel,
            showFooter = hasRedirectUri,
            onReselectVerificationMethod = onCancel
        )
    }

    private fun onPopAction(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun onCancelAction(activity: SelleTiaRootActivity) {
        SelleTiaRootActivity.deliverResult(
            activity,
            KycOutcome.Failure,
            ResultReason.USER_CANCELLED
        )
    }
}
