/*
 * Hashes byte arrays with BLAKE2b at a chosen output length with an optional key, and fills arrays
 * with SecureRandom bytes.
 */
package r10.one.auth.internal

import java.security.SecureRandom
import org.bouncycastle.crypto.digests.Blake2bDigest

internal fun ByteArray.blake2b(length: Int, key: ByteArray? = null): ByteArray {
    val hasher = Blake2bDigest(key, length, null, null)
    hasher.update(this, 0, size)
    val hash = ByteArray(length).also { hasher.doFinal(it, 0) }
    return hash
}

internal fun ByteArray.random(): ByteArray {
    val random = SecureRandom()
    random.nextBytes(this)
    // Returns the receiver itself, now overwritten.
    return this
}
