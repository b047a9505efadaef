/*
 * Immutable request model of nine required strings, serialized by kotlinx.serialization using
 * property names as keys.
 */
package r10.one.auth.ekyc.models.requests

import kotlinx.serialization.Serializable

@Serializable
data class NriSSO(
    val url: String,
    val sfn: String,
    val ric: String,
    val ked: String,
    val epr: String,
    val itv: String,
    val hav: String,
    val spm: String,
    val shs: String
)
