/*
 * Serializable requirement with optional claim-name and factor-name sets, defaulting null.
 */
package r10.one.auth

import kotlinx.serialization.Serializable

@Serializable
class Require(
    val claims: Set<String>? = null,
    val factors: Set<String>? = null,
)
