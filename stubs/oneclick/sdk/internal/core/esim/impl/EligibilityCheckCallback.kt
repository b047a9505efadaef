// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the eligibility check of a passcode, run once the device's eSIM
// is there. The portal answers whether the passcode is eligible; one that is not fails as a
// validation error, any other answer as a technical error.
package oneclick.sdk.internal.core.esim.impl

import android.telephony.euicc.EuiccManager
import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException
import com.lorbevia.sd.rktn.bss.oneclicksdk.ValidationErrorException
import org.json.JSONObject

class EligibilityCheckCallback(
    private val orchestrator: EsimOrchestrator,
    private val code: String,
    private val onSuccess: () -> Unit,
    private val onError: (Throwable) -> Unit,
) : (EuiccManager) -> Unit {
    override fun invoke(manager: EuiccManager) =
        orchestrator.apiClient.postCode("/o/rest/api/esim/eligibility", code, onError) { answer ->
            when {
                answer.code != 200 -> onError(TechnicalErrorException(response = answer))
                JSONObject(answer.body!!).getBoolean("eligible") -> onSuccess()
                else -> onError(ValidationErrorException())
            }
        }
}
