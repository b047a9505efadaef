/*
 * Holds an Ed25519 key pair as JWK-style fields, with the public key x and the private seed d
 * stored as base64url text. Signing and verifying decode those strings and pass the raw bytes to
 * Ed25519Ops. New pairs come from generate, which derives x from a 32-byte seed and derives kid by
 * hashing a fixed JSON thumbprint of x.
 */
package r10.one.auth.internal

import crypto.Ed25519Ops
import kotlinx.serialization.Serializable
import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.internal.base64.decodeBase64UrlSafe
import java.security.MessageDigest

@Serializable data class Ed25519KeyPair(
  val kty: String,
  val crv: String,
  val x: String,
  @Suppress("PropertyName") internal val d: String = "",
  val use: String,
  val kid: String,
) {
  fun publicKeyExchangeFormat(): String {
    val format = "1a".toByteArray()
    // The result is the bytes of "1a", then one zero byte, then the raw public key, all re-encoded
    // as base64url.
    return (format + 0 + x.decodeBase64UrlSafe()).base64UrlSafe()
  }

  /**
   * Ed25519Ops.sign gets the seed followed by the public key, which is 64 bytes for a 32-byte
   * seed.
   */
  fun sign(message: ByteArray) = Ed25519Ops.sign(d.decodeBase64UrlSafe() + x.decodeBase64UrlSafe(), message)
  fun verify(message: ByteArray, signature: ByteArray): Boolean =
      Ed25519Ops.verify(x.decodeBase64UrlSafe(), message, signature)

  companion object {
    private fun computeKid(x: String): String {
      // Members appear in fixed sorted order with no whitespace, so the same x always gives the
      // same kid.
      val thumbprint: String =
          """{"crv":"Ed25519","kty":"OKP","x":"$x"}"""
      val digest = MessageDigest.getInstance("SHA-256")
      val hash = digest.digest(thumbprint.toByteArray())
      return hash.base64UrlSafe()
    }

    fun generate(bytes: ByteArray = ByteArray(32).random()): Ed25519KeyPair {
      val x = Ed25519Ops.publicKey(bytes).base64UrlSafe()
      val kid = computeKid(x)
      return Ed25519KeyPair(kty = "OKP", crv = "Ed25519", use = "sig", x = x, d = bytes.base64UrlSafe(), kid = kid)
    }

    internal fun generateFromD(d: String): Ed25519KeyPair {
      val priv = d.decodeBase64UrlSafe()
      // Any d that does not decode to exactly 32 bytes is rejected before x and kid are derived.
      require(priv.size == 32) { "d should be 32 bytes long" }
      return generate(priv)
    }
  }
}
