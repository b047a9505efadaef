/*
 * Serializable record of an agreement's id, language and acceptance text.
 */
package r10.one.auth.ekyc.models

import kotlinx.serialization.Serializable

@Serializable
data class Cmp(
    val agreementId: String,
    val language: String,
    val acceptanceText: String,
)
