/*
 * Serializable model of a service configuration document. SerialName maps the snake_case field
 * names onto the ServiceConfiguration properties. Issuer keeps its property name.
 */
package r10.one.auth.internal

import r10.one.auth.CatConfiguration
import r10.one.auth.ServiceConfiguration
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * The three supported-value sets default to null, so they may be absent. catConfiguration is a
 * mutable var defaulting to null, so it can be assigned after construction.
 */
@Serializable
internal data class ServiceConfigurationDocumentModel(

    override val issuer: String,

    @SerialName("authorization_endpoint")
    override val authorizationEndpoint: String,

    @SerialName("token_endpoint")
    override val tokenEndpoint: String,

    @SerialName("revocation_endpoint")
    override val revocationEndpoint: String,

    @SerialName("token_authority_uri")
    override val tokenAuthority: String,

    internal var catConfiguration: CatConfiguration? = null,

    @SerialName("scopes_supported")
    override val supportedScopes: Set<String>? = null,

    @SerialName("claims_supported")
    override val supportedClaims: Set<String>? = null,

    @SerialName("ui_locales_supported")
    override val supportedUILocales: Set<String>? = null

) : ServiceConfiguration
