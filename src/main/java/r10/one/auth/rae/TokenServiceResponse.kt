/*
 * Parses a token service JSON reply into an internal value holding the access token, its lifetime
 * and its scope, going through a private serializable model.
 */
package r10.one.auth.rae

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import r10.one.auth.internal.JsonKeys

internal data class TokenServiceResponse(
    internal val accessToken: String,
    internal val expiresIn: Long,
    internal val scope: String
) {
    @Serializable
    private data class JsonModel(
        @SerialName("access_token")
        val accessToken: String,
        @SerialName("expires_in")
        val expiresIn: Long,
        @SerialName("scope")
        val scope: String
    ) {
        fun toTokenServiceResponse(): TokenServiceResponse {
            return TokenServiceResponse(accessToken, expiresIn, scope)
        }
    }

    internal companion object {
        fun fromJson(json: String): TokenServiceResponse {
            // No JsonModel field has a default, so a missing field or a wrongly typed value makes
            // decoding throw instead of returning a partial response.
            return JsonKeys.ignoreUnknownKeys
                .decodeFromString<JsonModel>(json)
                .toTokenServiceResponse()
        }
    }
}
