package r10.one.auth.internal.openid.tokenrequest

import org.json.JSONObject

/**
 * The token endpoint's answer to a [TokenRequest].
 */
internal data class TokenResponse(
    val request: TokenRequest,
    val accessToken: String?,
    val idToken: String?,
    val refreshToken: String?,
    val tokenType: String?,
    /** Expiry of the access token, in milliseconds since the epoch. */
    val accessTokenExpirationTime: Long?,
    val scope: String?,
) {
    class Builder(private val request: TokenRequest) {
        private var json: JSONObject? = null

        /** Reads the standard fields; a present field of the wrong type throws JSONException. */
        fun fromResponseJson(json: JSONObject): Builder = apply {
            // Read only so that a non-numeric expires_in throws here, not in build; the value
            // itself is discarded.
            if (json.has("expires_in")) json.getLong("expires_in")
            this.json = json
        }

        /**
         * Expiry counts from when build runs: expires_in 3600 built at time t gives t + 3,600,000
         * ms. Without fromResponseJson every field is null.
         */
        fun build(): TokenResponse {
            val json = json ?: JSONObject()
            fun string(name: String) = if (json.has(name)) json.getString(name) else null
            return TokenResponse(
                request = request,
                accessToken = string("access_token"),
                idToken = string("id_token"),
                refreshToken = string("refresh_token"),
                tokenType = string("token_type"),
                accessTokenExpirationTime = if (json.has("expires_in")) System.currentTimeMillis() + json.getLong("expires_in") * 1000 else null,
                scope = string("scope"),
            )
        }
    }
}

/** Receives the outcome of a token request: a response or an error. */
internal interface TokenResponseCallback {
    fun onTokenRequestCompleted(tokenResponse: TokenResponse?, ex: r10.one.auth.AuthorizationError?)
}
