/*
 * DSL builder that copies its service into a RaCookieConfiguration.
 */
package r10.one.auth

@ArtifactRequestDsl
class RaCookieConfigurationBuilder {

    lateinit var service: String

    /**
     * Throws if service was never assigned, because it is lateinit.
     */
    internal fun build(): RaCookieConfiguration {
        return RaCookieConfiguration(
            service = service
        )
    }
}
