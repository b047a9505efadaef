/*
 * Maps the JSON keys expire_at and token to a token string and its expiry Date, parsed by
 * DateSerializer.
 */
package r10.one.auth.internal

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponseModel(
    @SerialName("expire_at")
    @Serializable(DateSerializer::class)
    val validUntil: Date,
    @SerialName("token")
    val value: String,
)
