// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: hands the portal's answer to the terms
// request on: parsed on success, as a technical error (with the answer) otherwise.
package oneclick.sdk.internal.core.esim.impl

import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException
import com.lorbevia.sd.rktn.bss.oneclicksdk.TermsAndConditions
import okhttp3.Response

class TermsResponseHandler(
    private val onSuccess: (TermsAndConditions) -> Unit,
    private val parser: (String) -> TermsAndConditions,
    val onError: (Throwable) -> Unit,
) {
    fun handle(response: Response) {
        val body = response.body?.string()
        if (response.isSuccessful && body != null) onSuccess(parser(body))
        else onError(TechnicalErrorException(response = ApiResponse(response.code, body)))
    }
}
