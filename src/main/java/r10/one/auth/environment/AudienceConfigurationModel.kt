/*
 * Plain value holder; its data class copy lets RakutenEnv swap the audience name.
 */
package r10.one.auth.environment

data class AudienceConfigurationModel(
    override val audienceName: String,
    override val baseUrl: String
) : AudienceConfiguration
