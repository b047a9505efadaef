package r10.one.auth.fetchers.cat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an audience discovery response.
 */
@Serializable
data class CatAudienceDiscoveryResponse(
    @SerialName("methods_supported")
    val methodsSupported: Set<String>,
    @SerialName("audience_name")
    val audienceName: String,
    @SerialName("token_endpoint")
    val tokenEndpoint: String
)
