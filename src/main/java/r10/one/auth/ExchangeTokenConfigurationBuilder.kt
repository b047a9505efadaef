/*
 * A mutable DSL builder whose build() copies its current settings into an
 * ExchangeTokenConfiguration.
 */
package r10.one.auth

import kotlinx.serialization.json.JsonObject

@ArtifactRequestDsl
public class ExchangeTokenConfigurationBuilder {

    /**
     * Must be assigned before build(), because reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var audience: String

    public var scope: Set<String>? = null

    public var nonce: String? = null

    public var replay: JsonObject? = null

    public fun build(): ExchangeTokenConfiguration = ExchangeTokenConfiguration(
        audience = audience,
        scope = scope,
        nonce = nonce,
        replay = replay
    )
}
