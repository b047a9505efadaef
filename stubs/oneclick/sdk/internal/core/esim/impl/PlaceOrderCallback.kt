// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the order of a passcode's eSIM profile, run once the device's
// eSIM is there. The portal answers the profile (SM-DP+ address and matching id); a passcode it
// refuses (409) fails as an order that can't be placed, any other answer as a technical error.
package oneclick.sdk.internal.core.esim.impl

import android.telephony.euicc.EuiccManager
import com.lorbevia.sd.rktn.bss.oneclicksdk.CantPlaceOrderException
import com.lorbevia.sd.rktn.bss.oneclicksdk.EsimProfile
import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException
import org.json.JSONObject

class PlaceOrderCallback(
    private val orchestrator: EsimOrchestrator,
    private val code: String,
    private val onSuccess: (EsimProfile) -> Unit,
    private val onError: (Throwable) -> Unit,
) : (EuiccManager) -> Unit {
    override fun invoke(manager: EuiccManager) =
        orchestrator.apiClient.postCode("/o/rest/api/esim/orders", code, onError) { answer ->
            when (answer.code) {
                200 -> JSONObject(answer.body!!).let { onSuccess(EsimProfile(it.getString("smdpAddress"), it.getString("matchingId"))) }
                409 -> onError(CantPlaceOrderException())
                else -> onError(TechnicalErrorException(response = answer))
            }
        }
}
