/*
 * Serializable token request whose two fields serialize under snake_case names exchange_token and
 * grant_type.
 */
package r10.one.auth.ekyc.models.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JpkiTokenRequest (@SerialName("exchange_token") val exchangeToken: String,
                             @SerialName("grant_type") val grantType: String
)
