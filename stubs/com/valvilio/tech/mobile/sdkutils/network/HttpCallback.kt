// Stand-in for the SDK utilities library's OkHttp callback (a vendor artifact not served by any
// registry): hands the response or the failure to the two lambdas.
package com.valvilio.tech.mobile.sdkutils.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class HttpCallback(
    private val success: (response: Response) -> Unit,
    private val failure: (exception: Exception) -> Unit
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.use { success(it) }
    }

    override fun onFailure(call: Call, e: IOException) {
        failure(e)
    }
}
