/*
 * Shows NfcCardScanningScreen for one navigation destination. Its inputs come from the root
 * activity's view models, read through the activity's peek functions, and from the activity's tag
 * detection state. Dismissal calls onDismiss, which clears the stored card read result.
 */
package jp.co.valvilio.mobile.selletia

import token.TokenProvider2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.valnozo.screens.NfcCardScanningScreen
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class ConfirmRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
    private val tokenProvider: TokenProvider2
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        // This line and the next both need the card read view model. If the peek returns null, or
        // the property is null, the !! throws NullPointerException during composition.
        val isProcessing = SelleTiaRootActivity.peekCardReadViewModel(activity)?.isProcessing!!
        val identificationId = SelleTiaRootActivity.peekCardReadViewModel(activity)?.idid!!
        val cardReadResult = SelleTiaRootActivity.peekCardReadViewModel(activity)?.result
        val tagDetectedState = activity.tagDetectedState
        val kycViewModel = SelleTiaRootActivity.peekKycViewModel(activity)
        val cardReader = SelleTiaRootActivity.peekCardReaderViewModel(activity)
        NfcCardScanningScreen(
            languageViewModel,
            navController,
            isProcessing,
            identificationId,
            cardReadResult,
            tagDetectedState,
            { onDismiss(activity) },
            kycViewModel,
            tokenProvider,
            cardReader
        )
    }

    /**
     * Does nothing when the card read view model is absent, because the call is null-safe.
     */
    private fun onDismiss(activity: SelleTiaRootActivity) {
        SelleTiaRootActivity.peekCardReadViewModel(activity)?.clearCardReadResult()
    }
}
