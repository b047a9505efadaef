/*
 * Shows MyNumberCardUserInfoScreen for one navigation destination. It passes the screen the
 * peekMinor value, the navigation controller, and the identity, authentication and card read view
 * models, all fetched through the root activity's peek functions. The back action pops the
 * navigation stack through navigateUp.
 */
package jp.co.valvilio.mobile.selletia

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.expiry.MyNumberCardUserInfoScreen
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class PrimaryRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val authenticationViewModel = SelleTiaRootActivity.peekAuthenticationViewModel(activity)
        val supportedKycTypes = SelleTiaRootActivity.peekSupportedKycTypes(activity)
        // The card read view model goes to the screen's cardReaderViewModel parameter, and the
        // supported KYC types go to its route parameter, both by name.
        val cardReadViewModel = SelleTiaRootActivity.peekCardReadViewModel(activity)
        // The sixth parameter is left at its default value.
        MyNumberCardUserInfoScreen(
            minor,
            { navigateUp(navController) },
            languageViewModel,
            navController,
            authenticationViewModel,
            route = supportedKycTypes,
            cardReaderViewModel = cardReadViewModel
        )
    }

    /**
     * Pops one destination and ignores navigateUp's Boolean result.
     */
    private fun navigateUp(navController: NavHostController) {
        navController.navigateUp()
    }
}
