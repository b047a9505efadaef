/*
 * Carries a refresh token's time to live, serialized under the name ttl.
 */
package r10.one.auth.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RefreshTokenConfiguration(
    @SerialName("ttl")
    val maxAge: String
)
