package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.valnozo.screens.VerifyIdentityScreen

/**
 * Navigation composable that delegates to [VerifyIdentityScreen].
 *
 * Dependencies are retrieved from the activity instance and passed to [VerifyIdentityScreen]
 * together with the navigation controller.
 *
 * The skip action finishes the host activity while it is still alive.
 */
internal class FinishActivityRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    /**
     * Dependencies are re-read on each recomposition, so a replaced view model in the activity is
     * picked up on the next frame.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val nationalityViewModel = SelleTiaRootActivity.peekNationalityViewModel(activity)

        // Remembered against activity so the callback is not recreated on recomposition; it
        // captures only the activity, not the view models.
        val onSkip: () -> Unit = remember(activity) {
            { finishIfAlive(activity) }
        }

        VerifyIdentityScreen(
            languageViewModel = identityViewModel,
            onBackClick = onSkip,
            isUnder18 = minor,
            navController = navController,
            viewModel = nationalityViewModel
        )
    }

    /**
     * Finishes [activity] only when it is still alive.
     *
     * @param activity host activity.
     */
    private fun finishIfAlive(activity: SelleTiaRootActivity) {
        // Calling finish again while the activity is already finishing or destroyed is skipped, so
        // repeated skip taps are harmless.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.finish()
    }
}
