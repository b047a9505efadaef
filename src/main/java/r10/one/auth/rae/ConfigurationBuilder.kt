/*
 * Collects optional RAE settings through the DSL and resolves them in build into a Configuration.
 * It throws IllegalArgumentException when service, scope or any base URL is missing.
 */
package r10.one.auth.rae

import r10.one.auth.environment.AuthorizationServiceEnvironment
import r10.one.auth.environment.RakutenAudiences
import r10.one.auth.internal.toUri

@ConfigurationDsl
public class ConfigurationBuilder {
    public var baseUrl: String? = null
    public var env: AuthorizationServiceEnvironment? = null
    public var service: String? = null
    public var scope: Set<String>? = null
    public var proxyAudience: String? = null
    public var expiryTime: Expiration? = null

    internal fun build(): Configuration {
        // When env is set, the base URL of its ApiCatalogueForRAE audience is used before the
        // explicit baseUrl. The explicit baseUrl only counts when that value is absent.
        val audience = env?.audience(RakutenAudiences.ApiCatalogueForRAE)
        val baseUrl = audience?.baseUrl
            ?: baseUrl
            ?: throw IllegalArgumentException("Invalid RAE configuration: either env or baseUrl must be specified")

        val service = service
            ?: throw IllegalArgumentException("Invalid RAE configuration: service setting is mandatory")

        val scope = scope ?: throw IllegalArgumentException("Invalid RAE configuration: scope setting is mandatory")
        // The audience falls back in order: proxyAudience first, then env's audienceName, then the
        // ApiCatalogueForRAE enum name.
        val proxyAudience = proxyAudience ?: audience?.audienceName ?: DEFAULT_SPECIFIER

        return Configuration(
            baseUrl.toUri(),
            service,
            scope,
            expiryTime,
            proxyAudience
        )
    }

    private companion object {
        /**
         * default RAE audience
         */
        @Deprecated("Keep for backward compatibility")
        private val DEFAULT_SPECIFIER = RakutenAudiences.ApiCatalogueForRAE.name
    }
}
