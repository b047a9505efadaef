// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the eligibility check of a passcode, run once
// the device's eSIM is there. The portal's order API is not known here, so it fails as a technical
// error.
package oneclick.sdk.internal.core.esim.impl

import android.telephony.euicc.EuiccManager
import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException

class EligibilityCheckCallback(
    private val orchestrator: EsimOrchestrator,
    private val code: String,
    private val onSuccess: () -> Unit,
    private val onError: (Throwable) -> Unit,
) : (EuiccManager) -> Unit {
    override fun invoke(manager: EuiccManager) =
        onError(TechnicalErrorException(UnsupportedOperationException("no order API for $code at ${orchestrator.apiClient.baseUrl}")))
}
