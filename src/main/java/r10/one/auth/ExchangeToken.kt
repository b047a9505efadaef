/*
 * Holds a deserialized exchange-token response, and each field defaults to null when the payload
 * omits it.
 */
package r10.one.auth

import kotlinx.serialization.Serializable

@Serializable
internal class ExchangeToken(
    val rejection: Rejection? = null,
    val expire_at: String? = null,
    val token: String? = null
)
