package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.valnozo.screens.ScanInstruction

/**
 * Navigation wrapper for [ScanInstruction].
 *
 * The wrapper resolves view model dependencies from the host activity and remembers a
 * completion handler before delegating rendering to the underlying scan screen.
 *
 * @param activity host activity that owns source of truth for shared dependencies.
 * @param navController navigation controller passed to the screen and popped on completion.
 */
internal class ReaderRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    /**
     * Renders [ScanInstruction] with resolved dependencies.
     *
     * @param scope animated content scope of this destination.
     * @param backStackEntry current back stack entry for this destination.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Dependencies are re-read each recomposition; the activity itself is also handed to the
        // scan screen.
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val nationalityViewModel = SelleTiaRootActivity.peekNationalityViewModel(activity)

        // Remembered per navController so the completion callback keeps a stable identity.
        val popBackStack: () -> Unit = remember(navController) { { popBackStack(navController) } }

        ScanInstruction(
            languageViewModel = identityViewModel,
            enabled = minor,
            onBackClick = popBackStack,
            navController = navController,
            nationalityViewModel = nationalityViewModel,
            nfcReadCallback = activity
        )
    }

    /**
     * Returns to previous navigation destination.
     *
     * @param navController navigation controller that owns the route stack.
     */
    private fun popBackStack(navController: NavHostController) {
        // Pops the top destination without checking which route it is.
        navController.popBackStack()
    }
}
