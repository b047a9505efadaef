/*
 * Shows RecordingFacialExpressionsScreen for one navigation destination. Content gathers its
 * inputs from the root activity's peek functions. It also checks whether the card read view
 * model's sync result asks to resume from the selfie instruction. The screen gets two exits:
 * navigateUp pops one destination, and finishActivity closes the whole activity.
 */
package jp.co.valvilio.mobile.selletia

import mapper.SyncStatusResult
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.camera.RecordingFacialExpressionsScreen
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class SelfieRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val cardReadViewModel = SelleTiaRootActivity.peekCardReadViewModel(activity)
        // This is null when the view model or its sync result is absent, and in that case
        // resumeFromSelfieInstruction below is false.
        val syncStatus = cardReadViewModel?.syncResult?.value
        val resumeFromSelfieInstruction =
            syncStatus == SyncStatusResult.RESUME_FROM_SELFIE_INSTRUCTION
        val supportedKycTypes = SelleTiaRootActivity.peekSupportedKycTypes(activity)
        RecordingFacialExpressionsScreen(
            languageViewModel,
            minor,
            { navigateUp(navController) },
            navController,
            resumeFromSelfieInstruction,
            { finishActivity(activity) },
            supportedKycTypes,
            SelleTiaRootActivity.peekCardReadViewModel(activity)
        )
    }

    private fun navigateUp(navController: NavHostController) {
        navController.navigateUp()
    }

    /**
     * Ends the whole activity, not just a single destination.
     */
    private fun finishActivity(activity: SelleTiaRootActivity) {
        activity.finish()
    }
}
