/*
 * Serializable holder for one service id, written as JSON "service_id".
 */
package r10.one.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RaCookieConfiguration(
    @SerialName("service_id") val service: String
)
