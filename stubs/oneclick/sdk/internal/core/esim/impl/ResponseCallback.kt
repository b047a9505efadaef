// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the OkHttp callback of a portal request, which
// hands the answer, or the failure as a technical error, to its handler.
package oneclick.sdk.internal.core.esim.impl

import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResponseCallback(private val handler: TermsResponseHandler) : Callback {
    override fun onFailure(call: Call, e: IOException) = handler.onError(TechnicalErrorException(e))

    override fun onResponse(call: Call, response: Response) = response.use { handler.handle(it) }
}
