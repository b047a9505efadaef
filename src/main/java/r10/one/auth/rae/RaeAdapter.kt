package r10.one.auth.rae

import r10.one.auth.Session
import r10.one.auth.internal.oauth2.OAuth2TokenResponse

/**
 * Placeholder string marking where the RA cookie artifact is requested.
 */
private const val RA_COOKIE_REQUEST = "{{artifact.cookie::ra}}"

/**
 * Provides concrete `RAE` generation adapter implementation for the [Session]
 *
 * @receiver session : [Session]
 *
 * @return An implementation of RAE [Adapter]
 *
 */
public val Session.rae: Adapter
    get() = AdapterImpl(this)

/**
 * Checks the response scope against the requested scope, labelled "RAE" for that check.
 */
internal fun OAuth2TokenResponse.validateScope(requestedScope: Set<String>) {
    verifyScope("RAE", requestedScope)
}
