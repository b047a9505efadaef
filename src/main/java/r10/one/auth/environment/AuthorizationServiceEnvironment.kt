/*
 * An environment with an authorization server URL and per-audience configurations.
 */
package r10.one.auth.environment

interface AuthorizationServiceEnvironment : Environment {
    val authorizationServiceBaseUrl: String
    fun audience(specifier: AudienceSpecifier): AudienceConfiguration
}
