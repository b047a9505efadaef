// Stand-in for the platform's "AndroidKeyStore" provider, which Robolectric lacks: an in-memory
// store of secret keys (whatever protection the caller asks for) and key generators that put their
// keys under the KeyGenParameterSpec's alias. install() also adds the platform's PKCS7 ciphers
// (BouncyCastle) and must run before the first KeyStore.getInstance("AndroidKeyStore").
package keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import android.security.keystore.KeyGenParameterSpec
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
        put("KeyGenerator.HmacSHA256", HmacGenerator::class.java.name)
    }

    /** Generates a key and keeps it under the spec's alias. */
    abstract class Generator(private val algorithm: String, private val defaultBits: Int) : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = defaultBits
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            if (spec.keySize > 0) bits = spec.keySize
            engineInit(random)
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), algorithm).also { key ->
                alias?.let { keys[it] = key }
            }
    }

    class AesGenerator : Generator("AES", 256)
    class HmacGenerator : Generator("HmacSHA256", 256)

    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            when (entry) {
                is KeyStore.SecretKeyEntry -> keys[alias] = entry.secretKey
                is KeyStore.PrivateKeyEntry -> keys[alias] = entry.privateKey
                else -> throw UnsupportedOperationException()
            }
        }
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            (keys[alias] as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        private val keys = ConcurrentHashMap<String, Key>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
            if (Security.getProvider("BC") == null) Security.addProvider(BouncyCastleProvider())
        }
    }
}
