/*
 * Shows RecordingExpressionsScreen for one navigation destination. It passes the identity view
 * model, the navigation controller and a trailing lambda that pops the back stack through
 * navigateUp.
 */
package jp.co.valvilio.mobile.selletia

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.camera.RecordingExpressionsScreen
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class SimpleRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        RecordingExpressionsScreen(
            languageViewModel,
            navController
        ) { navigateUp(navController) }
    }

    /**
     * Navigates up one level and ignores the returned Boolean, which is false when nothing could
     * be popped.
     */
    private fun navigateUp(navController: NavHostController) {
        navController.navigateUp()
    }
}
