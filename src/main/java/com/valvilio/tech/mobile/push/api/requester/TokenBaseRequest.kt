/*
 * Collects a URL that starts from the requester's domain, plus form-encoded body fields, for a
 * token request; callers set the path and params first, then read getUrl and getFormBody when
 * building the call.
 */
package com.valvilio.tech.mobile.push.api.requester

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal open class TokenBaseRequest(api: TokenRequester) {
    private val urlBuilder: HttpUrl.Builder = api.domain.toHttpUrl().newBuilder()
    private val formBodyBuilder: FormBody.Builder = FormBody.Builder()

    fun getUrl() = urlBuilder.toString()
    fun getFormBody(): FormBody = formBodyBuilder.build()

    fun setUrlPath(urlPath: String) {
        // Appends the segments rather than replacing them, so each call extends the path.
        urlBuilder.addEncodedPathSegments(urlPath)
    }

    fun setBodyParam(name: String, value: Any) {
        formBodyBuilder.add(name, value.toString())
    }
}
