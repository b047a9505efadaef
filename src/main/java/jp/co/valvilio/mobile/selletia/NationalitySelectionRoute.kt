package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.valnozo.screens.NationalitySelection

/**
 * Navigation composable that delegates to [NationalitySelection] and wires back navigation
 * by popping the "NationalitySelection" destination only when it is the current destination.
 */
internal class NationalitySelectionRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val nationalityViewModel = SelleTiaRootActivity.peekNationalityViewModel(activity)

        // Keyed on navController so recomposition reuses the same callback instance.
        val popBackStack: () -> Unit = remember(navController) {
            { popNationalitySelection(navController) }
        }

        NationalitySelection(
            languageViewModel = identityViewModel,
            onBackClick = popBackStack,
            navController = navController,
            identificationViewModel = nationalityViewModel
        )
    }

    /**
     * Pops the "NationalitySelection" destination only when it is currently displayed.
     *
     * @param navController hosting controller for the nationality destination.
     */
    private fun popNationalitySelection(navController: NavHostController) {
        // Guards against a double tap or a late callback popping a different destination after
        // this one has already left the top of the stack.
        if (navController.currentDestination
                ?.route == "NationalitySelection"
        ) {
            navController.popBackStack()
        }
    }
}
