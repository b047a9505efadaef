/*
 * Serializable body with three strings: agreement id, language and reaction.
 */
package r10.one.auth.ekyc.models.requests

import kotlinx.serialization.Serializable

@Serializable
data class CmpRequest (val agreementId: String,
                       val language: String,
                       val reaction: String)
