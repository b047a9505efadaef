/*
 * Sends asynchronous OkHttp requests to one fixed URL and reports each result through HttpCallback
 * to the caller's success and failure lambdas. The primary constructor builds the client with a
 * cookie jar backed by the default CookieHandler, optional retry on connection failure and an
 * optional connect timeout. The test constructor first runs the primary one with defaults, then
 * replaces the built client with the supplied one.
 */
package com.valvilio.tech.mobile.analytics

import androidx.annotation.VisibleForTesting
import com.valvilio.tech.mobile.sdkutils.network.HttpCallback
import java.net.CookieHandler
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.java.net.cookiejar.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class RealRatHttpClient(private val url: String,
                        shouldRetry: Boolean = false,
                        timeoutMs: Int = -1) : RatHttpClient() {
    private var client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder().retryOnConnectionFailure(shouldRetry)
        builder.cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
        // A negative value, the default -1, keeps OkHttp's default connect timeout; 0 is passed
        // through, which OkHttp treats as no timeout.
        if (timeoutMs >= 0) {
            builder.connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        }
        client = builder.build()
    }

    @VisibleForTesting
    internal constructor(client: OkHttpClient,
                         url: String): this(url) {
        this.client = client
    }

    /**
     * POST request
     * @param [success] lambda triggered on success callback
     * @param [failure] lambda triggered on failure callback
     */
    override fun post(body: ByteArray,
                      success: (response: Response) -> Unit,
                      failure: (exception: Exception) -> Unit) {
        // Each post carries a Date header with the time at which the call was built.
        val headers = Headers.Builder()
            .add("Date", Date())
            .build()
        val requestBody = body.toRequestBody("text/plain; charset=UTF-8".toMediaTypeOrNull())
        val postRequest = Request.Builder()
            .url(url)
            .headers(headers)
            .post(requestBody)
            .build()
        // enqueue returns at once; the lambdas run later on OkHttp's callback threads, not on the
        // caller's.
        client.newCall(postRequest).enqueue(HttpCallback(success, failure))
    }

    /**
     * GET request
     * @param [success] lambda triggered on success callback
     * @param [failure] lambda triggered on failure callback
     */
    override fun get(success: (response: Response) -> Unit,
                     failure: (exception: Exception) -> Unit) {
        val getRequest = Request.Builder()
            .url(url)
            .build()
        client.newCall(getRequest).enqueue(HttpCallback(success, failure))
    }
}
