package r10.one.auth.internal.oauth2

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidParameterError
import r10.one.auth.ServerError
import r10.one.auth.Token
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.internal.JsonKeys

/**
 * The result from an OAuth 2.0 Bearer token request.
 *
 * @param accessToken the actual OAuth 2.0 Bearer token.
 * @param expiresIn the number of seconds this access token will be active from time of creation.
 * @param scope the scope(s) this access token is authorized for.
 */
@InternalIdSdkApi
data class OAuth2TokenResponse(
    val accessToken: String,
    val expiresIn: Long,
    val scope: String,
) {
    /**
     * Converts this response to a [Token].
     *
     * @param issueTime the time of token issuance.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun toToken(issueTime: Date = Date()): Token {
        // Delegates with the Date's epoch milliseconds.
        return toToken(issueTime.time)
    }

    /**
     * Verifies if requested scopes are in the granted scopes
     *
     * @param audienceDescription the audience where this is verified. (used in error message)
     * @param requiredScope the scope(s) that must be present
     */
    fun verifyScope(audienceDescription: String, requiredScope: Set<String>) {
        // Splits on commas only. A missing scope arrives as "", which gives the set {""}, so any
        // non-empty requirement fails; an empty requiredScope always passes.
        val grantedScopes = scope.split(",").toSet()
        if (!grantedScopes.containsAll(requiredScope)) {
            // Only the missing scopes are reported, e.g. granted "a,b" with required {a, c} throws
            // naming just "c".
            val invalidScopes = requiredScope.minus(grantedScopes)
            throw InvalidParameterError(
                code = ErrorCode.IDIP0003,
                error = "Invalid scope requested for $audienceDescription: ${invalidScopes.joinToString(", ")}"
            )
        }
    }

    /**
     * Converts this response to a [Token].
     *
     * @param issueTimeMs the time of token issuance, in milliseconds since 1970-01-01.
     */
    fun toToken(issueTimeMs: Long): Token {
        // Expiry is issue time plus expiresIn converted to ms, e.g. expires_in 86400 gives
        // issueTimeMs + 86,400,000.
        return Token(
            value = accessToken,
            validUntil = issueTimeMs + 1000 * expiresIn,
            issuedAt = issueTimeMs,
        )
    }

    /**
     * Reads response of OAuth 2.0 Bearer token endpoint.
     *
     * An example of a successful response is:
     * ```json
     * {
     *   "access_token": "ABC123",
     *   "expires_in": 86400
     * }
     * ```
     */
    @Serializable
    private data class JsonSuccessModel(
        @SerialName("access_token") val accessToken: String,
        @SerialName("expires_in") val expiresIn: Long,
        val scope: String = ""
    ) {
        fun toTokenServiceResponse(): OAuth2TokenResponse {
            return OAuth2TokenResponse(
                accessToken = accessToken,
                expiresIn = expiresIn,
                scope = scope
            )
        }
    }

    @Serializable
    private data class JsonErrorModel(
        val error: String,
        @SerialName("error_description") val errorDescription: String? = null,
    )

    companion object {
        /**
         * Parses JSON string to an [OAuth2TokenResponse].
         */
        fun fromJson(json: String): OAuth2TokenResponse {
            // Unknown keys are ignored and a missing scope becomes "", but a missing access_token
            // or expires_in throws SerializationException to the caller.
            return JsonKeys.ignoreUnknownKeys.decodeFromString<JsonSuccessModel>(json)
                .toTokenServiceResponse()
        }

        /**
         * Parses error response of OAuth 2.0 Bearer token endpoint.
         * The input json should contain the following fields:
         * - error: No default
         * - error_description: default is null, and no 'error_description' suffix will be appended
         *
         * Example:
         * ```json
         * {
         *   "error": "invalid_client",
         *   "error_description": "Unknown client"
         * }
         * ```
         */
        fun mapError(statusCode: Int, json: String, cause: Throwable? = null): r10.one.auth.Error {
            return try {
                // A body that is not JSON or lacks "error" throws SerializationException here and
                // falls through to IDSE0007.
                val model = JsonKeys.ignoreUnknownKeys.decodeFromString<JsonErrorModel>(json)

                // reason keeps the bare OAuth error code; the description is appended to the
                // message only when present.
                ServerError(
                    ErrorCode.IDSE0008,
                    statusCode,
                    cause = cause,
                    message = if (model.errorDescription == null) {
                        "OAuth2 Error $statusCode ${model.error}"
                    } else {
                        "OAuth2 Error $statusCode ${model.error}: ${model.errorDescription}"
                    },
                    errorCode = model.error
                )
            } catch (e: SerializationException) {
                // The raw body is put in the message so an unparseable response stays visible.
                ServerError(
                    ErrorCode.IDSE0007,
                    statusCode,
                    cause = cause,
                    message = "OAuth2 Error $statusCode " +
                            "with invalid JSON response body: $json",
                    errorCode = "invalid_json_response"
                )
            }
        }
    }
}
