/*
 * Defines the staging and production environments, each mapping audience keys to a base URL and an
 * audience name. Helper extensions build the map entries: the key and the default audience name
 * come from the specifier name. The API Catalogue entry then has its audience name replaced with
 * an environment-specific value.
 */
package r10.one.auth.environment

import r10.one.auth.environment.RakutenAudiences.ApiCatalogue
import r10.one.auth.environment.RakutenAudiences.ApiCatalogueForRAE

object RakutenEnv {
    val STG: AuthorizationServiceEnvironment = with(RakutenAudiences) {
        RakutenEnvironment(
            name = "[STG] Example Staging Environment",
            authorizationServiceBaseUrl = "https://stg.login.example",
            audiences = mapOf(
                ApiCatalogue.name.withBaseUrl("https://stg.gateway.example")
                    .withEnvSpecificName(APIC_STG_AUD),
                ApiCatalogueForRAE.name.withBaseUrl("https://stg.gateway.example")
            )
        )
    }

    val PROD: AuthorizationServiceEnvironment = with(RakutenAudiences) {
        RakutenEnvironment(
            name = "[PROD] Example Production Environment",
            authorizationServiceBaseUrl = "https://login.example",
            audiences = mapOf(
                ApiCatalogue.name.withBaseUrl(APIC_PROD_URL)
                    .withEnvSpecificName(APIC_PROD_AUD),
                ApiCatalogueForRAE.name.withBaseUrl("https://gateway.example")
            )
        )
    }

    private const val APIC_STG_URL = "https://stg.gateway.example"
    private const val APIC_STG_AUD = "https://stg.api-catalogue.gateway.example"
    private const val APIC_PROD_URL = "https://gateway.example"
    private const val APIC_PROD_AUD = "https://prod.api-catalogue.gateway.example"

    /**
     * Both the map key and the initial audience name are the receiver string.
     */
    private fun String.withBaseUrl(baseUrl: String): Pair<String, AudienceConfigurationModel> {
        return Pair(this, AudienceConfigurationModel(this, baseUrl))
    }

    /**
     * Keeps the key and copies the model with only the audience name changed; e.g. ("apic",
     * model("apic", url)) becomes ("apic", model(APIC_PROD_AUD, url)).
     */
    private fun Pair<String, AudienceConfigurationModel>.withEnvSpecificName(name: String): Pair<String, AudienceConfigurationModel> {
        return Pair(this.first, this.second.copy(audienceName = name))
    }
}
