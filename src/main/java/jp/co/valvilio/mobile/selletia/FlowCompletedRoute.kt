/*
 * Renders the completion screen at the end of the identity flow, reading the identity and
 * card-read view models and the minor flag from the host activity on each composition. Both screen
 * callbacks are remembered on activity and end the flow through
 * SelleTiaRootActivity.deliverResult.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.kyc.KycOutcome
import app.valnozo.screens.CompletionScreen
import mapper.SyncStatusResult

/**
 * Completion destination.
 *
 * [onPrimaryAction] and [onSecondaryAction] both deliver [KycOutcome.Success] through the
 * host activity.
 */
internal class FlowCompletedRoute(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val minor = SelleTiaRootActivity.peekMinor(activity)
        val onPrimaryAction: () -> Unit = remember(activity) {
            { onPrimaryAction(activity) }
        }
        // When this view model is null, the safe calls below make the comparison false, so the
        // screen gets false for its retry flag.
        val cardReaderViewModel = SelleTiaRootActivity.peekCardReadViewModel(activity)
        // The completed screen is shown only when the sync result reports FLOW_COMPLETED
        val showCompletedScreen = cardReaderViewModel
            ?.syncResult?.value == SyncStatusResult.FLOW_COMPLETED

        val onSecondaryAction: () -> Unit = remember(activity) {
            { onSecondaryAction(activity) }
        }

        // The minor flag feeds isFinish and the FLOW_COMPLETED check feeds isRetry, while complete
        // and onRetry receive the two remembered lambdas.
        CompletionScreen(
            languageViewModel = identityViewModel,
            navController = navController,
            isFinish = minor,
            complete = onPrimaryAction,
            isRetry = showCompletedScreen,
            onRetry = onSecondaryAction
        )
    }

    private fun onPrimaryAction(activity: SelleTiaRootActivity) {
        SelleTiaRootActivity.deliverResult(activity, KycOutcome.Success)
    }

    private fun onSecondaryAction(activity: SelleTiaRootActivity) {
        SelleTiaRootActivity.deliverResult(activity, KycOutcome.Success)
    }
}
