// Stand-in for the ID SDK's native crypto library (Ed25519 signatures), handing on to BouncyCastle.
package crypto

import org.bouncycastle.math.ec.rfc8032.Ed25519

object Ed25519Ops {
    /** The public key of a 32-byte seed (or of a 64-byte seed || public key). */
    fun publicKey(secretKey: ByteArray): ByteArray =
        ByteArray(Ed25519.PUBLIC_KEY_SIZE).also { Ed25519.generatePublicKey(secretKey, 0, it, 0) }

    fun sign(secretKey: ByteArray, message: ByteArray): ByteArray =
        ByteArray(Ed25519.SIGNATURE_SIZE).also {
            Ed25519.sign(secretKey, 0, message, 0, message.size, it, 0)
        }

    fun verify(publicKey: ByteArray, message: ByteArray, signature: ByteArray): Boolean =
        signature.size == Ed25519.SIGNATURE_SIZE &&
            Ed25519.verify(signature, 0, publicKey, 0, message, 0, message.size)
}
