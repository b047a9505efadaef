// Stand-in for the ID SDK's native crypto library: the anonymous sealed box (X25519 +
// XSalsa20-Poly1305, nonce = BLAKE2b(ephemeral pk || recipient pk)), built on BouncyCastle.
package crypto

import java.security.GeneralSecurityException
import java.security.SecureRandom
import org.bouncycastle.crypto.digests.Blake2bDigest
import org.bouncycastle.crypto.engines.Salsa20Engine
import org.bouncycastle.crypto.engines.XSalsa20Engine
import org.bouncycastle.crypto.macs.Poly1305
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV
import org.bouncycastle.math.ec.rfc7748.X25519
import org.bouncycastle.util.Pack

class SealedBox {
    /** Seals [message] to [publicKey]: ephemeral pk || MAC || ciphertext. */
    fun seal(publicKey: ByteArray, message: ByteArray, random: SecureRandom): ByteArray {
        val ephemeralSecret = ByteArray(32).also(random::nextBytes)
        val ephemeralPublic = BitmapCache.derivePublicKey(ephemeralSecret)
        val boxed = secretBox(sharedKey(ephemeralSecret, publicKey), nonce(ephemeralPublic, publicKey), message, true)
        return ephemeralPublic + boxed
    }

    /** Opens a sealed box with [keyPair] = secret key || public key. */
    fun open(keyPair: ByteArray, sealed: ByteArray): ByteArray {
        if (sealed.size < 48) throw GeneralSecurityException("Sealed box too short")
        val secretKey = keyPair.copyOfRange(0, 32)
        val publicKey = keyPair.copyOfRange(32, 64)
        val ephemeralPublic = sealed.copyOfRange(0, 32)
        return secretBox(sharedKey(secretKey, ephemeralPublic), nonce(ephemeralPublic, publicKey), sealed.copyOfRange(32, sealed.size), false)
    }

    private fun sharedKey(secretKey: ByteArray, publicKey: ByteArray): ByteArray {
        val shared = ByteArray(32)
        X25519.scalarMult(secretKey, 0, publicKey, 0, shared, 0)
        return hsalsa20(shared, ByteArray(16))
    }

    private fun nonce(ephemeralPublic: ByteArray, publicKey: ByteArray): ByteArray {
        val digest = Blake2bDigest(24 * 8)
        digest.update(ephemeralPublic, 0, 32)
        digest.update(publicKey, 0, 32)
        return ByteArray(24).also { digest.doFinal(it, 0) }
    }

    private fun secretBox(key: ByteArray, nonce: ByteArray, input: ByteArray, encrypt: Boolean): ByteArray {
        val cipher = XSalsa20Engine()
        cipher.init(encrypt, ParametersWithIV(KeyParameter(key), nonce))
        val macKey = ByteArray(32)
        cipher.processBytes(ByteArray(32), 0, 32, macKey, 0)
        val mac = Poly1305()
        mac.init(KeyParameter(macKey))
        return if (encrypt) {
            val ciphertext = ByteArray(input.size).also { cipher.processBytes(input, 0, input.size, it, 0) }
            mac.update(ciphertext, 0, ciphertext.size)
            ByteArray(16).also { mac.doFinal(it, 0) } + ciphertext
        } else {
            if (input.size < 16) throw GeneralSecurityException("Sealed box too short")
            val ciphertext = input.copyOfRange(16, input.size)
            mac.update(ciphertext, 0, ciphertext.size)
            val tag = ByteArray(16).also { mac.doFinal(it, 0) }
            if (!java.security.MessageDigest.isEqual(tag, input.copyOfRange(0, 16))) {
                throw GeneralSecurityException("Sealed box could not be opened")
            }
            ByteArray(ciphertext.size).also { cipher.processBytes(ciphertext, 0, ciphertext.size, it, 0) }
        }
    }

    /** HSalsa20: the Salsa20 core without the final addition, words 0, 5, 10, 15, 6, 7, 8, 9. */
    private fun hsalsa20(key: ByteArray, input: ByteArray): ByteArray {
        val state = IntArray(16)
        state[0] = 0x61707865; state[5] = 0x3320646e; state[10] = 0x79622d32; state[15] = 0x6b206574
        for (i in 0 until 4) {
            state[1 + i] = Pack.littleEndianToInt(key, i * 4)
            state[11 + i] = Pack.littleEndianToInt(key, 16 + i * 4)
            state[6 + i] = Pack.littleEndianToInt(input, i * 4)
        }
        val out = IntArray(16)
        Salsa20Engine.salsaCore(20, state, out)
        val result = ByteArray(32)
        intArrayOf(0, 5, 10, 15, 6, 7, 8, 9).forEachIndexed { i, w ->
            Pack.intToLittleEndian(out[w] - state[w], result, i * 4)
        }
        return result
    }

    companion object {
        val instance = SealedBox()
    }
}
