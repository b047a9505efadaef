/*
 * Holds a 32-byte secret key and the public key built from it. The key can derive child keys from
 * an identifier, open sealed-box messages and produce Ed25519 signatures.
 */
package r10.one.auth.internal

import crypto.Ed25519Ops
import crypto.SealedBox
import r10.one.auth.internal.base64.base64UrlSafe

data class SecretKey(val bytes: ByteArray) {

    init {
        require(bytes.size == 32) {
            "Invalid key size"
        }
    }

    /**
     * This is declared after the init block, so the 32-byte check runs before PublicKey receives
     * this key.
     */
    val pk = PublicKey(this)

    constructor() : this(ByteArray(32).random())

    fun derive(identifier: String) =
        SecretKey(identifier.encodeToByteArray().blake2b(32, bytes))

    /**
     * The secret bytes are followed by the public bytes, giving one 64-byte array to open.
     */
    fun decrypt(message: ByteArray): ByteArray =
        SealedBox.instance.open(this.bytes + pk.bytes, message)

    fun sign(message: ByteArray): ByteArray =
        Ed25519Ops.sign(bytes, message)

    // Keys compare by content, not by array identity
    override fun equals(other: Any?) =
        this === other || other is SecretKey && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    override fun toString() = bytes.base64UrlSafe()
}
