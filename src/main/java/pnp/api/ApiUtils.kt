package pnp.api

import org.json.JSONObject
import pnp.model.PushType

internal object ApiUtils {
    @Throws(ApiException::class)
    fun checkError(json: JSONObject) {

        // Both keys must be present; "error" alone passes.
        if (json.has("error") && json.has("error_description")) {
            throw ApiException(json.optString("error"), json.optString("error_description"))
        }
        // optInt gives 0 for a non-numeric statusCode, which also throws.
        if (json.has("statusCode") && json.optInt("statusCode") != 200) {
            throw ApiException(json.optString("statusCode"), json.optString("errorMessage"))
        }
    }

    /**
     * Keeps map iteration order, with no URL encoding. Entries "a"→x and "b"→y give
     * "a=<x.value>&b=<y.value>"; an empty map gives "".
     */
    fun buildQueryString(pushTypes: Map<String, PushType>): String {
        val builder = StringBuilder()
        for ((key, value) in pushTypes) {
            if (builder.isNotEmpty()) {
                builder.append('&')
            }
            builder.append(key)
            builder.append('=')
            builder.append(value.value)
        }
        return builder.toString()
    }
}
