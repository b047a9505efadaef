/*
 * Deserializes an internal token response and converts it to a Token, passing accessToken and
 * expireAt through unchanged.
 */
package r10.one.auth.ekyc.models

import kotlinx.serialization.Serializable
import r10.one.auth.Token

@Serializable
internal data class JpkiTokenResponse(
    val accessToken: String,
    val expireAt: Long,
) {
    fun toToken(): Token {
        return Token(
            accessToken,
            expireAt,
        )
    }
}
