// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the HTTP client of the portal at baseUrl.
package oneclick.sdk.internal.core.esim.impl

import com.lorbevia.sd.rktn.bss.oneclicksdk.TechnicalErrorException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class ApiClient(val httpClient: OkHttpClient, val baseUrl: String?) {
    /** Posts {"code": code} to the portal's [path] and hands its answer to [onAnswer]; a failed call goes
     *  to [onError] as a technical error. */
    fun postCode(path: String, code: String, onError: (Throwable) -> Unit, onAnswer: (ApiResponse) -> Unit) {
        val body = JSONObject().put("code", code).toString().toRequestBody("application/json".toMediaType())
        httpClient.newCall(Request.Builder().url(baseUrl + path).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onError(TechnicalErrorException(e))

            override fun onResponse(call: Call, response: Response) = onAnswer(response.use { ApiResponse(it.code, it.body.string()) })
        })
    }
}
