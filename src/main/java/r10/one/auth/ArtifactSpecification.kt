/*
 * Describes one requested artifact by its identifier and configuration, with an optional
 * serializer.
 */
package r10.one.auth

import kotlinx.serialization.KSerializer

data class ArtifactSpecification<T : Any>(
    val identifier: String,
    val configuration: T,
    val serializer: KSerializer<T>? = null,
    val allowSiblings: Boolean = false,
)
