// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the eSIM steps on the device's EuiccManager.
// Order placement and the eligibility check then go to the portal (EligibilityCheckCallback,
// PlaceOrderCallback).
package oneclick.sdk.internal.core.esim.impl

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import com.lorbevia.sd.rktn.bss.oneclicksdk.ESimNotSupportedException
import com.lorbevia.sd.rktn.bss.oneclicksdk.EsimProfile
import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException

class EsimOrchestrator(private val portal: ApiClient?, val smdpClient: SmdpClient?, val sandbox: Boolean?) {
    /** The portal's client; an orchestrator made only to install a profile has none. */
    val apiClient: ApiClient
        get() = checkNotNull(portal) { "no portal client" }

    /** Runs [onEuicc] with the device's EuiccManager where eSIM is enabled, else [onError]. */
    fun withEuiccManager(context: Context, onEuicc: (EuiccManager) -> Unit, onError: (Throwable) -> Unit) {
        val manager = context.getSystemService(Context.EUICC_SERVICE) as EuiccManager?
        if (manager != null && manager.isEnabled) onEuicc(manager) else onError(ESimNotSupportedException())
    }

    /** Downloads the profile from its SM-DP+ and switches to it; [onProgress] gets 100 once it is in. */
    fun installProfile(activity: Activity, profile: EsimProfile, onProgress: (Int) -> Unit, onError: (Throwable) -> Unit) =
        withEuiccManager(activity, { manager ->
            val action = "oneclick.sdk.DOWNLOAD_SUBSCRIPTION"
            activity.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    activity.unregisterReceiver(this)
                    if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) onProgress(100) else onError(TechnicalErrorException())
                }
            }, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
            val callback = PendingIntent.getBroadcast(activity, 0, Intent(action).setPackage(activity.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            manager.downloadSubscription(DownloadableSubscription.forActivationCode(
                "LPA:1\$${profile.smdpAddress}\$${profile.matchingId}"), true, callback)
        }, onError)
}
