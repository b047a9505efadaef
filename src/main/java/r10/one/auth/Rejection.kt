/*
 * Rejection carrying an optional list of Require entries, coded by RejectionSerializer.
 */
package r10.one.auth

import kotlinx.serialization.Serializable

@Serializable(with = RejectionSerializer::class)
class Rejection(val require: List<Require>? = null)
