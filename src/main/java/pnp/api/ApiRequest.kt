/*
 * Builds one HTTP request for the API client. The constructor fixes the method, starts the URL
 * from the client's base URL and adds the client credentials and device id: into a form body for
 * POST, otherwise into the query string. Subclasses then add their own fields, params and path
 * segments before the parts are read.
 */
package pnp.api

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal abstract class ApiRequest {
    private val method: String
    private val urlBuilder: HttpUrl.Builder
    private val formBuilder: FormBody.Builder = FormBody.Builder()

    constructor(api: ApiClient) : this("POST", api)

    /**
     * Only the exact string "POST" selects form fields; any other method puts the credentials in
     * the URL.
     */
    constructor(method: String, api: ApiClient) {
        this.method = method
        this.urlBuilder = api.getBaseUrl().toHttpUrl().newBuilder()

        if (method == "POST") {
            addFormField("pnpClientId", api.getClientId())
            addFormField("pnpClientSecret", api.getClientSecret())
            addFormField("deviceId", api.getDeviceId())
            // Client type "rae" sends an access token instead of a JSON format request.
            if (api.getClientType() == "rae") {
                addFormField("access_token", api.getAccessToken())
            } else {
                addFormField("responseFormat", "json")
            }
        } else {
            addQueryParam("pnpClientId", api.getClientId())
            addQueryParam("pnpClientSecret", api.getClientSecret())
            addQueryParam("deviceId", api.getDeviceId())
            if (api.getClientType() == "rae") {
                addQueryParam("access_token", api.getAccessToken())
            } else {
                addQueryParam("responseFormat", "json")
            }
        }
    }

    fun getMethod(): String {
        return method
    }

    fun getUrl(): String {
        return urlBuilder.toString()
    }

    /**
     * Non-POST requests have no body, so this returns null.
     */
    fun buildBody(): FormBody? {
        return if (method == "POST") formBuilder.build() else null
    }

    /**
     * A null value is sent as the text "null", from Kotlin's toString on null.
     */
    fun addFormField(name: String, value: Any?) {
        formBuilder.add(name, value.toString())
    }

    fun addQueryParam(name: String, value: Any?) {
        urlBuilder.addQueryParameter(name, value.toString())
    }

    /**
     * Segments are added as already encoded, so callers must escape them first.
     */
    fun addPathSegments(urlPath: String) {
        urlBuilder.addEncodedPathSegments(urlPath)
    }
}
