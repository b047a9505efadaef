package r10.one.auth.session

import android.app.PendingIntent
import kotlinx.coroutines.Deferred

/**
 * A promise representing an authentication/mediation in progress that
 * contains a pending intent that, when sent, completes the
 * authentication/mediation.
 *
 * The [result] property in this promise can be used by library clients that
 * want to asynchronously be notified through a coroutine scope of the outcome
 * of the mediation by awaiting for the deferred result.
 *
 * @property pendingIntent Result pending intent
 * @property result Result deferred
 */
internal data class MediationResponsePromise(
    val pendingIntent: PendingIntent,
    val result: Deferred<MediationResponse>
)
