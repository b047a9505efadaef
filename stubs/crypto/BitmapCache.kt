// Stand-in for the ID SDK's native crypto library (X25519 key derivation), handing on to BouncyCastle.
package crypto

import org.bouncycastle.math.ec.rfc7748.X25519

object BitmapCache {
    /** The X25519 public key of a 32-byte secret key. */
    fun derivePublicKey(secretKey: ByteArray): ByteArray =
        ByteArray(X25519.POINT_SIZE).also { X25519.scalarMultBase(secretKey, 0, it, 0) }
}
