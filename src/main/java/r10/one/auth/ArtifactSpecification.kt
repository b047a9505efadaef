package r10.one.auth

import yd.k_2

/**
 * allowSiblings lets one request repeat the same identifier.
 */
data class ArtifactSpecification<T : Any>(
    val identifier: String,
    val configuration: T,
    val serializer: k_2<T>? = null,
    val allowSiblings: Boolean = false,
)
