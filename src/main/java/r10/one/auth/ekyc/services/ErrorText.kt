/*
 * Serializable error title and message, with optional primary and secondary strings defaulting to
 * null.
 */
package r10.one.auth.ekyc.services

import kotlinx.serialization.Serializable

@Serializable
data class ErrorText(
    val title: String,
    val message: String,
    val primary: String? = null,
    val secondary: String? = null,
)
