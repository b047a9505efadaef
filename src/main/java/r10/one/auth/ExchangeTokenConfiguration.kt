package r10.one.auth

import kotlinx.serialization.Serializable

import kotlinx.serialization.json.JsonObject

/**
 * Only audience is required. Scope, nonce and replay stay null when omitted, and data-class
 * equality compares all four fields.
 */
@Serializable
/**
 * Represents configuration options for requesting an exchange token.
 */
public data class ExchangeTokenConfiguration(
    /**
     * The client id of the target application.
     */
    val audience: String,
    /**
     * The scopes bound to the exchange token.
     */
    val scope: Set<String>? = null,
    /**
     * The nonce for replay attack protection.
     */
    val nonce: String? = null,
    /**
     * Values you wish to pass to the server as replay data.
     */
    val replay: JsonObject? = null
)
