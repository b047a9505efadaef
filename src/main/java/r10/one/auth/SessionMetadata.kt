/*
 * Records what a stored session was issued for and decides whether a new SessionRequest may reuse
 * it. Every storage key comes from metadataKey by swapping out the word metadata. checkReusability
 * requires four checks to pass together, and its token checks compare identifiers computed with
 * the given Key over the claim sets in the companion object.
 */
package r10.one.auth

import java.security.Key

import kotlinx.serialization.Serializable

import r10.one.auth.idtoken.IDToken
import r10.one.auth.idtoken.StandardClaim
import r10.one.auth.internal.openid.authorization.Clock

/**
 * Metadata which can be used to determine if (and how) a session is reusable
 */
@Serializable
class SessionMetadata(
    var clientId: String,
    var scope: Set<String>,
    private var idTokenIdentifier: String?,
    private var foreignTokenIdentifier: String?,
    var lastRefreshedTime: Long,
) {
    /**
     * For clientId c, no ID token identifier, foreign identifier f and scope a then b, the key is
     * c*IDTokennull*FederatedTokenf*metadata*a,b. The scope part follows the set's iteration
     * order.
     */
    internal fun metadataKey(): String =
        "$clientId*IDToken$idTokenIdentifier*FederatedToken$foreignTokenIdentifier*metadata${scope.joinToString(",", "*")}"

    internal fun idTokenKey(): String = metadataKey().replace("metadata", "id_token")

    internal fun kidKey(): String = metadataKey().replace("metadata", "ephemeral_key_kid")
    internal fun refreshTokenKey(): String = metadataKey().replace("metadata", "refresh_token")

    /**
     * A null requested scope counts as empty, so it always passes the scope check. Any requested
     * user info makes the session not reusable.
     */
    fun checkReusability(requestedClientId: String, request: SessionRequest, metadataKey: Key) : Boolean =
        isSubsetOfScope(request.scope)
                && isSameClient(requestedClientId)
                && areMatchingTokensIfPresent(request.idToken, request.federatedToken, metadataKey)
                && request.requiredUserInfo.isNullOrEmpty()

    private fun isSubsetOfScope(scope: Set<String>?) : Boolean = this.scope.containsAll(scope ?: emptySet())
    private fun isSameClient(requestedClientId: String) : Boolean = this.clientId == requestedClientId

    /**
     * If an ID [IDToken] or Federated token was used in the [SessionRequest], then that token needs to match the old [SessionMetadata]
     */
    private fun areMatchingTokensIfPresent(idToken: IDToken?, federatedToken: IDToken?, metadataKey: Key) : Boolean =
        ((idToken == null) || idToken.identifier(ID_TOKEN_CORE_IDENTITY_CLAIMS, metadataKey) == idTokenIdentifier)
                && ((federatedToken == null) || federatedToken.identifier(CLAIMS_FOR_FEDERATED_TOKEN_HMAC, metadataKey) == foreignTokenIdentifier)

    internal fun updateRefreshedTime(clock: Clock) {
        lastRefreshedTime = clock.currentTimeMillis
    }

    companion object {
        // Only the core identity of the token
        val ID_TOKEN_CORE_IDENTITY_CLAIMS = setOf(StandardClaim.ISSUER, StandardClaim.SUBJECT, StandardClaim.AUDIENCE)
        /**
         * Federated tokens are identified by the core identity claims plus profile and contact
         * claims, so a change in any of these makes areMatchingTokensIfPresent fail.
         */
        val CLAIMS_FOR_FEDERATED_TOKEN_HMAC = ID_TOKEN_CORE_IDENTITY_CLAIMS + setOf(StandardClaim.DISPLAY_NAME, StandardClaim.GIVEN_NAMES, StandardClaim.FAMILY_NAMES, StandardClaim.MIDDLE_NAMES, StandardClaim.EMAIL, StandardClaim.EMAIL_VERIFIED, StandardClaim.BIRTH_DATE, StandardClaim.PHONE_NUMBER, StandardClaim.PHONE_NUMBER_VERIFIED)
    }
}
