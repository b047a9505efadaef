// Stand-in for the platform's "AndroidKeyStore" KeyStore provider, which Robolectric lacks: an
// in-memory store of secret keys, whatever protection the caller asks for, and key generators (AES,
// HmacSHA256) that put a random key under the alias of their KeyGenParameterSpec. Install it with
// AndroidKeyStoreProvider.install() before the first KeyStore.getInstance("AndroidKeyStore"); it also
// adds the platform's PKCS7 ciphers (BouncyCastle).
package keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        put("KeyGenerator.HmacSHA256", HmacKeyGenerator::class.java.name)
    }

    open class KeyGen(private val algorithm: String, private val defaultBits: Int) : javax.crypto.KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = defaultBits

        override fun engineInit(random: java.security.SecureRandom?) {}
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec?, random: java.security.SecureRandom?) {
            val spec = params as android.security.keystore.KeyGenParameterSpec
            alias = spec.keystoreAlias
            if (spec.keySize > 0) bits = spec.keySize
        }
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) {
            bits = keysize
        }
        override fun engineGenerateKey(): javax.crypto.SecretKey {
            // Unlike the platform store, which keeps key material inside it, this key exposes its
            // bytes, and the spec's purposes and modes are not enforced.
            val key = javax.crypto.spec.SecretKeySpec(ByteArray(bits / 8).also { java.security.SecureRandom().nextBytes(it) }, algorithm)
            alias?.let { keys[it] = key }
            return key
        }
    }

    class AesKeyGenerator : KeyGen("AES", 128)
    class HmacKeyGenerator : KeyGen("HmacSHA256", 256)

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
            (keys[alias] as? javax.crypto.SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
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
        /**
         * Keys are kept only in memory and shared by every KeyStore instance, unlike the platform
         * store, whose keys outlive the process.
         */
        private val keys = ConcurrentHashMap<String, Key>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
            if (Security.getProvider("BC") == null) Security.addProvider(org.bouncycastle.jce.provider.BouncyCastleProvider())
        }
    }
}
