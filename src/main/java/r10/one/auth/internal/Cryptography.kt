package r10.one.auth.internal

import java.security.SecureRandom
import ove.crypto.digest.Blake2b

internal fun ByteArray.blake2b(length: Int, key: ByteArray? = null): ByteArray {
    // The digest length is in bytes; a null key gives an unkeyed hash.
    val builder = Blake2b.Param().setDigestLength(length)
    if (key != null) {
        builder.setKey(key)
    }
    val hasher = Blake2b.Digest.newInstance(builder)
    val hash = hasher.digest(this)
    return hash
}

/**
 * Fills this array in place and returns the same instance, so its length sets how many random
 * bytes are produced.
 */
internal fun ByteArray.random(): ByteArray {
    val random = SecureRandom()
    random.nextBytes(this)
    return this
}
