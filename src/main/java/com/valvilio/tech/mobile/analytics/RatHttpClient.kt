package com.valvilio.tech.mobile.analytics

import okhttp3.Response

/**
 * HTTP client for one RAT endpoint.
 */
abstract class RatHttpClient {
    abstract fun post(body: ByteArray, success: (response: Response) -> Unit, failure: (exception: Exception) -> Unit)

    abstract fun get(success: (response: Response) -> Unit, failure: (exception: Exception) -> Unit)

    companion object {
        // Callers see only the abstract type; RealRatHttpClient stays behind it.
        fun create(url: String, shouldRetry: Boolean, timeoutMs: Int): RatHttpClient =
            RealRatHttpClient(url, shouldRetry, timeoutMs)
    }
}
