/*
 * Holds a 32-byte public key that can seal messages to itself and verify signatures, with equality
 * and hashing by content.
 */
package r10.one.auth.internal

import crypto.BitmapCache
import crypto.Ed25519Ops
import crypto.Encryption

import java.security.SecureRandom

import r10.one.auth.internal.base64.base64UrlSafe

data class PublicKey(val bytes: ByteArray) {

    init {
        require(bytes.size == 32) { "Invalid key size" }
    }

    /**
     * The derived key must still pass the 32-byte check in init.
     */
    constructor(sk: SecretKey) : this(BitmapCache.derivePublicKey(sk.bytes))

    override fun toString(): String = bytes.base64UrlSafe()

    /**
     * ByteArray equality is by reference, so content is compared.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is PublicKey && bytes.contentEquals(other.bytes)
    override fun hashCode(): Int = bytes.contentHashCode()

    fun encrypt(message: ByteArray): ByteArray = Encryption.SealedBox.seal(bytes, message, SecureRandom())
    fun verify(message: ByteArray, signature: ByteArray): Boolean =
        Ed25519Ops.verify(bytes, message, signature)
}
