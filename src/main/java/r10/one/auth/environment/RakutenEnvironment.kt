/*
 * Resolves audience configurations for a named environment by specifier name.
 */
package r10.one.auth.environment

class RakutenEnvironment(
    override val name: String,
    override val authorizationServiceBaseUrl: String,
    private val audiences: Map<String, AudienceConfiguration>
) : AuthorizationServiceEnvironment {
    override fun audience(specifier: AudienceSpecifier): AudienceConfiguration {
        // An unknown name throws an IllegalArgumentException that names both the audience and this
        // environment.
        return audiences[specifier.name]
            ?: run { throw IllegalArgumentException("Audience '${specifier.name}' is not supported in $name") }
    }
}
