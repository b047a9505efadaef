/*
 * Renders the RCSPRCInput screen, pulling the identity, authentication, nationality and KYC view
 * models plus the minor flag from the host activity on every composition and passing them by name.
 * The back action only pops the navigation stack; this route delivers no result to the activity.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import rcsprc.RCSPRCInput

/**
 * Navigation composable that delegates to [RCSPRCInput] and wires back navigation by
 * popping the back stack.
 */
internal class ResultRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val authenticationViewModel = SelleTiaRootActivity.peekAuthenticationViewModel(activity)
        val nationalityViewModel = SelleTiaRootActivity.peekNationalityViewModel(activity)
        val kycViewModel = SelleTiaRootActivity.peekKycViewModel(activity)

        // Keyed on navController so the lambda is rebuilt only when a different controller is
        // passed, keeping the same callback instance across recompositions.
        val onBack: () -> Unit = remember(navController) { { popBackStack(navController) } }

        RCSPRCInput(
            identityViewModel = identityViewModel,
            minor = minor,
            onBackClick = onBack,
            navController = navController,
            nationalityViewModel = nationalityViewModel,
            authenticationViewModel = authenticationViewModel,
            kycViewModel = kycViewModel
        )
    }

    /**
     * Returns to previous navigation destination.
     *
     * @param navController navigation controller that owns the route stack.
     */
    private fun popBackStack(navController: NavHostController) {
        // popBackStack returns false when nothing can be popped; that result is not used here.
        navController.popBackStack()
    }
}
