/*
 * Collects service configuration values as mutable properties set inside a DSL block, then copies
 * them into a ServiceConfigurationDocumentModel through the internal build().
 */
package r10.one.auth

import r10.one.auth.internal.ServiceConfigurationDocumentModel

@ClientRequestDsl
class ServiceConfigurationBuilder internal constructor() {
    lateinit var issuer: String
    lateinit var authorizationEndpoint: String
    lateinit var tokenEndpoint: String
    lateinit var revocationEndpoint: String
    lateinit var tokenAuthority: String
    var supportedScopes: Set<String>? = null
    var supportedClaims: Set<String>? = null
    var supportedUILocales: Set<String>? = null

    /**
     * Throws UninitializedPropertyAccessException if any of the five lateinit strings was never
     * assigned; optional sets left unset pass through as null.
     */
    internal fun build() : ServiceConfiguration = ServiceConfigurationDocumentModel(
        issuer = issuer,
        authorizationEndpoint = authorizationEndpoint,
        tokenEndpoint = tokenEndpoint,
        revocationEndpoint = revocationEndpoint,
        tokenAuthority = tokenAuthority,
        supportedScopes = supportedScopes,
        supportedClaims = supportedClaims,
        supportedUILocales = supportedUILocales
    )
}
