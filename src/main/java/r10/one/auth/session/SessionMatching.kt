/*
 * Decides whether a session can serve a request. Every requested scope must be among the session's
 * scopes plus openid. When the request names ID token claims, issuer, subject and audience must
 * also match those of the session.
 */
package r10.one.auth.session

import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.idtoken.StandardClaim

private val ID_TOKEN_CORE_IDENTITY_CLAIMS =
    setOf(
        StandardClaim.ISSUER,
        StandardClaim.SUBJECT,
        StandardClaim.AUDIENCE,
    )

@PublishedApi
internal fun Session.matchRequest(request: SessionRequest): Boolean {
    // A null scope gives null, not false, so it sets no limit.
    if (request.scope?.let { this.request.scopeWithOpenId().containsAll(it) } == false) return false
    val claims = request.idToken?.claims
    val sessionClaims = idToken.claims
    if (claims != null) {
        // Values are compared as strings and absence counts. A request giving a subject but no
        // issuer fails against a session whose token has an issuer, since that value is compared
        // with null.
        return ID_TOKEN_CORE_IDENTITY_CLAIMS.all { claim ->
            sessionClaims[claim.toString()]?.toString() == claims[claim.toString()]?.toString()
        }
    }

    return true
}
