package jp.co.valvilio.mobile.selletia

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import monitor.SecurityMonitor as CardReadSyncs
import app.kyc.KycOutcome
import screens.NfcUnavailableScreen
import status.StatusCode as ResultReason

/**
 * Internal classification that maps the security monitor state onto the two NFC reasons reported
 * to the caller.
 */
private enum class NfcAvailabilityCause {
    UNAVAILABLE,
    NOT_SUPPORTED
}

/**
 * Navigation composable shown when NFC cannot be used.
 */
internal class NfcUnavailableRoute(
    private val activity: SelleTiaRootActivity,
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val identityViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        // Resolved on every recomposition, so the not-supported flag follows the current monitor
        // state.
        val cause = resolveNfcAvailabilityCause(activity)

        // Note the swap: onRetry is wired to onPrimaryCta and the handler named handlePrimaryCta
        // is wired to onSecondaryCta; both deliver the same outcome and reason.
        val onRetry: () -> Unit = remember(activity) {
            { onRetryAction(activity) }
        }

        val onPrimaryCta = remember(activity) {
            { handlePrimaryCta(activity) }
        }

        NfcUnavailableScreen(
            languageViewModel = identityViewModel,
            onPrimaryCta = onRetry,
            onSecondaryCta = onPrimaryCta,
            isNfcNotSupported = cause == NfcAvailabilityCause.NOT_SUPPORTED
        )
    }

    /**
     * Delivers OutcomeA with the reason matching the current NFC availability.
     *
     * @param activity represents host activity reference used for outcome delivery.
     */
    private fun handlePrimaryCta(activity: SelleTiaRootActivity) {
        SelleTiaRootActivity.deliverResult(
            activity = activity,
            outcome = KycOutcome.Failure,
            resultReason = resolvePrimaryCtaResultReason(activity)
        )
    }

    /**
     * Delivers OutcomeA with the reason matching the current NFC availability.
     *
     * @param activity represents host activity reference used for outcome delivery.
     */
    private fun onRetryAction(activity: SelleTiaRootActivity) {
        // Despite the name, this closes the flow with OutcomeA instead of retrying, using the same
        // reason as handlePrimaryCta.
        SelleTiaRootActivity.deliverResult(
            activity = activity,
            outcome = KycOutcome.Failure,
            resultReason = resolvePrimaryCtaResultReason(activity)
        )
    }

    /**
     * Resolves reason for unavailable NFC path with specific support states.
     *
     * @param activity host activity holding the NFC support state.
     * @return resolved [NfcAvailabilityCause] for unavailable NFC.
     */
    private fun resolveNfcAvailabilityCause(activity: SelleTiaRootActivity): NfcAvailabilityCause {
        val securityMonitor = SelleTiaRootActivity.peekSecurityMonitor(activity)
        // Only NOT_SUPPORTED is distinguished; every other monitor state, including null, counts
        // as UNAVAILABLE.
        return when (securityMonitor) {
            CardReadSyncs.SyncDisplayStyle.NOT_SUPPORTED -> {
                NfcAvailabilityCause.NOT_SUPPORTED
            }

            else -> {
                NfcAvailabilityCause.UNAVAILABLE
            }
        }
    }

    /**
     * Resolves reason for the OutcomeA delivered from either action.
     *
     * @param activity host activity holding the NFC support state.
     * @return [ResultReason] for the delivered outcome.
     */
    private fun resolvePrimaryCtaResultReason(activity: SelleTiaRootActivity): ResultReason {
        // Recomputed at tap time rather than reusing the value from composition, so the reason
        // reflects the state when the user acts.
        return when (resolveNfcAvailabilityCause(activity)) {
            NfcAvailabilityCause.NOT_SUPPORTED -> ResultReason.NFC_NOT_SUPPORTED
            // Any state other than not-supported is reported as NFC_DISABLED.
            NfcAvailabilityCause.UNAVAILABLE -> ResultReason.NFC_DISABLED
        }
    }
}
