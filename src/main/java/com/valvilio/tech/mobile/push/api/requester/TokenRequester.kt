/*
 * Holds the domain, member type, HTTP client and exchange token used to obtain an access token.
 * The Builder refuses to build without a client or exchange token. getAccessToken passes this
 * requester to a GetAccessTokenRequest, posts it through createCall with the exchange token as the
 * Authorization header, parses the body as JSON, checks it for an API error and returns the
 * "access_token" field.
 */
package com.valvilio.tech.mobile.push.api.requester

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import pnp.api.ApiUtils
import pnp.model.MemberType

internal class TokenRequester(builder: Builder) {
    val domain: String
    val memberType: MemberType
    private val okHttpClient: OkHttpClient?
    private val exchangeToken: String?

    class Builder {
        var domain = "https://gateway-api.example"
        var memberType = MemberType.NON_MEMBER
        var okHttpClient: OkHttpClient? = null
        var exchangeToken: String? = null

        fun okHttpClient(okHttpClient: OkHttpClient?) = apply { this.okHttpClient = okHttpClient }
        fun domain(domain: String) = apply { this.domain = domain }
        fun exchangeToken(exchangeToken: String?) = apply { this.exchangeToken = exchangeToken }
        fun memberType(memberType: MemberType) = apply { this.memberType = memberType }
        fun build(): TokenRequester {
            if (okHttpClient == null) {
                throw IllegalArgumentException("OkHttpClient not set")
            }
            // An empty token passes this check; createCall rejects it later, when a request is
            // sent.
            if (exchangeToken == null) {
                throw IllegalArgumentException("Exchange Token not set")
            }
            return TokenRequester(this)
        }
    }

    companion object {
        fun builder() = Builder()
    }

    init {
        okHttpClient = builder.okHttpClient
        domain = builder.domain
        exchangeToken = builder.exchangeToken
        memberType = builder.memberType
    }

    internal fun createCall(request: TokenBaseRequest): Response? {
        if (exchangeToken.isNullOrEmpty()) {
            throw IllegalArgumentException("Specify valid exchange token, it should not be null or empty")
        }

        val httpRequest = Request.Builder()
            .url(request.getUrl())
            .method("POST", request.getFormBody())
            .addHeader("Authorization", exchangeToken)
            .build()

        // execute() blocks the calling thread until the response arrives.
        return okHttpClient?.newCall(httpRequest)?.execute()
    }

    @Throws(Exception::class)
    fun getAccessToken(): String {
        // If there is no response or no body, the text becomes "{}", so getString below throws a
        // JSONException instead of returning a value.
        val json = createCall(GetAccessTokenRequest(this))?.body?.string() ?: "{}"
        val rep = JSONObject(json)
        ApiUtils.checkError(rep)
        return rep.getString("access_token")
    }
}
