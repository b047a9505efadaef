/*
 * Shows CameraScreen for one navigation destination. It hands the screen a back callback, the
 * identity view model from the root activity, the navigation controller, the token provider given
 * to the constructor and the peekMinor value. The same constructor-held controller is both passed
 * to the screen and used by navigateUp.
 */
package jp.co.valvilio.mobile.selletia

import token.TokenProvider2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.camera.CameraScreen
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class UploadFormRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
    private val tokenProvider: TokenProvider2
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        CameraScreen(
            { navigateUp(navController) },
            languageViewModel,
            navController,
            tokenProvider,
            minor
        )
    }

    private fun navigateUp(navController: NavHostController) {
        navController.navigateUp()
    }
}
