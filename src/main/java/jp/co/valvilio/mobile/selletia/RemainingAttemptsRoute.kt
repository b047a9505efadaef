/*
 * Shows the card input screen for the remainingAttempts destination, taking its title from the
 * back-stack entry's arguments and the view models and minor flag from the host activity. Back
 * navigation pops the back stack through a lambda remembered on navController.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.savedstate.getString
import app.ui.myNumberPinIncorrect.MyNumberCardInputScreen

/**
 * Navigation composable for [MyNumberPinIncorrect].
 *
 * The "remainingAttempts" argument is passed on unless it is "4".
 */
internal class RemainingAttemptsRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Null when the entry carries no arguments, so the screen then gets no title.
        val arg = backStackEntry.arguments?.getString("remainingAttempts")
        // For example "4" becomes null so the screen gets no title, while "2" passes through
        // unchanged as "2"; a null argument stays null.
        val remainingAttemptsArg = arg.takeUnless { it == "4" }

        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val authenticationViewModel = SelleTiaRootActivity.peekAuthenticationViewModel(activity)
        val onBackClick: () -> Unit = remember(navController) { { onBackAction(navController) } }


        MyNumberCardInputScreen(
            isErrorShown = minor,
            onBackClick = onBackClick,
            languageViewModel = identityViewModel,
            navController = navController,
            authViewModel = authenticationViewModel,
            title = remainingAttemptsArg
        )
    }

    private fun onBackAction(navController: NavHostController) {
        navController.popBackStack()
    }
}
