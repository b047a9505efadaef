package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.valnozo.screens.DriverLicenseInputScreen

/**
 * Navigation wrapper for [DriverLicenseInputScreen].
 *
 * The wrapper resolves view model dependencies from the host activity and remembers a
 * completion handler before delegating rendering to the underlying screen.
 *
 * @param activity host activity that owns source of truth for shared dependencies.
 * @param navController navigation controller passed to the screen and popped on completion.
 */
internal class ProcessingRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    /**
     * Renders [DriverLicenseInputScreen] with resolved dependencies.
     *
     * @param scope animated content scope of this destination.
     * @param backStackEntry current back stack entry for this destination.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // All four dependencies are read from the activity on every recomposition; none are cached
        // in this route.
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val authenticationViewModel = SelleTiaRootActivity.peekAuthenticationViewModel(activity)
        val cardReaderViewModel = SelleTiaRootActivity.peekCardReaderViewModel(activity)

        // Keyed on navController so the completion lambda keeps the same identity while the
        // controller is unchanged.
        val popBackStack: () -> Unit = remember(navController) {
            { popBackStack(navController) }
        }

        DriverLicenseInputScreen(
            languageViewModel = identityViewModel,
            showBack = minor,
            onBackClick = popBackStack,
            navController = navController,
            authViewModel = authenticationViewModel,
            viewModel = cardReaderViewModel
        )
    }

    /**
     * Returns to previous navigation destination.
     *
     * @param navController navigation controller that owns the route stack.
     */
    private fun popBackStack(navController: NavHostController) {
        // Pops whatever is on top with no route check, so completing twice may pop past this
        // destination.
        navController.popBackStack()
    }
}
