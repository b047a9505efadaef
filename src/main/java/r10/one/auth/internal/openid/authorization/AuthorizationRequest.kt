package r10.one.auth.internal.openid.authorization

import android.net.Uri
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.serialization.Serializable
import r10.one.auth.internal.base64.base64UrlSafe

/**
 * An OpenID Connect authorization request (authorization code flow with PKCE, S256).
 */
@Serializable
internal data class AuthorizationRequest(
    val clientId: String,
    val authorizationEndpoint: String,
    val tokenEndpoint: String,
    val redirectUri: String,
    val scope: String,
    val state: String? = newRandomValue(),
    val nonce: String = newRandomValue(),
    val codeVerifier: String = newRandomValue(),
    val additionalParameters: Map<String, String> = emptyMap(),
) {
    /**
     * Derived on every read, so it always matches codeVerifier, also in a copy() that changes the
     * verifier.
     */
    val codeChallenge: String
        get() = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray()).base64UrlSafe()

    fun toUri(): Uri = Uri.parse(authorizationEndpoint).buildUpon().apply {
        appendQueryParameter("response_type", "code")
        appendQueryParameter("client_id", clientId)
        appendQueryParameter("redirect_uri", redirectUri)
        appendQueryParameter("scope", scope)
        // A null state leaves the parameter out of the query.
        state?.let { appendQueryParameter("state", it) }
        appendQueryParameter("nonce", nonce)
        appendQueryParameter("code_challenge", codeChallenge)
        appendQueryParameter("code_challenge_method", "S256")
        // Appended after the standard parameters; a key that repeats one of them appears twice in
        // the query.
        additionalParameters.forEach { (key, value) -> appendQueryParameter(key, value) }
    }.build()

    override fun toString(): String = toUri().toString()

    companion object {
        // 32 bytes from SecureRandom, base64url-encoded; each default draws its own value, so
        // state, nonce and verifier differ.
        fun newRandomValue(): String = ByteArray(32).also(SecureRandom()::nextBytes).base64UrlSafe()
    }
}
