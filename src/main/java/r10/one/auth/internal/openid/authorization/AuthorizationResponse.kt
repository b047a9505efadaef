package r10.one.auth.internal.openid.authorization

import android.content.Intent
import android.net.Uri
import java.security.MessageDigest
import kotlinx.serialization.Serializable
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.internal.openid.tokenrequest.TokenEndpointConfiguration
import r10.one.auth.internal.openid.tokenrequest.TokenRequest

/**
 * The redirect of a successful authorization: the code and state, with the request they answer.
 */
@Serializable
internal data class AuthorizationResponse(
    val request: AuthorizationRequest,
    val authorizationCode: String?,
    val state: String?,
) {
    /** The hashed code, used as the nonce of a client assertion. */
    val r10HashedCode: String?
        get() = authorizationCode?.let { MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).base64UrlSafe() }

    /** The code exchange request, with [additionalParameters] added to its body. */
    fun createTokenExchangeRequest(additionalParameters: Map<String, String>): TokenRequest = TokenRequest(
        clientId = request.clientId,
        configuration = TokenEndpointConfiguration(Uri.parse(request.tokenEndpoint)),
        requestParameters = mutableMapOf(
            "grant_type" to "authorization_code",
            "code" to checkNotNull(authorizationCode) { "No authorization code" },
            "redirect_uri" to request.redirectUri,
            "code_verifier" to request.codeVerifier,
        ).apply { putAll(additionalParameters) },
    )

    /**
     * The whole response, its request and codeVerifier included, travels as one JSON string extra;
     * fromIntent reads it back.
     */
    fun toIntent(): Intent = Intent().putExtra(EXTRA_RESPONSE, JsonKeys.ignoreUnknownKeys.encodeToString(serializer(), this))

    /**
     * Without fromUri the code stays null, and createTokenExchangeRequest on the built response
     * throws IllegalStateException.
     */
    class Builder(private val request: AuthorizationRequest) {
        private var code: String? = null
        private var state: String? = null

        // A parameter missing from the redirect becomes null; a second call replaces both values.
        fun fromUri(uri: Uri): Builder = apply {
            code = uri.getQueryParameter("code")
            state = uri.getQueryParameter("state")
        }

        fun build(): AuthorizationResponse = AuthorizationResponse(request, code, state)
    }

    companion object {
        private const val EXTRA_RESPONSE = "r10.one.auth.AuthorizationResponse"

        /**
         * Null when the extra is absent; a string that does not decode makes decodeFromString
         * throw.
         */
        fun fromIntent(intent: Intent): AuthorizationResponse? = intent.getStringExtra(EXTRA_RESPONSE)?.let {
            JsonKeys.ignoreUnknownKeys.decodeFromString(serializer(), it)
        }
    }
}
