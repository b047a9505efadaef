/*
 * Keeps secret key bytes in the app's SharedPreferences, encrypted with AES-GCM under a separate
 * AES key that is imported into the Android Keystore. createKey generates that key, encrypts the
 * bytes, stores the key in the keystore under an alias, and records the alias, the ciphertext and
 * an auth flag in preferences. byteArrayKey reverses this and maps keystore authentication errors
 * to SDK errors. The master key, the per-kid ephemeral Ed25519 keys and the metadata key all use
 * this pair, each under its own preference names. On each master-key read, the stored auth flag is
 * compared with the current requirement, and a mismatch drops the master entries so a fresh key is
 * created.
 */
package r10.one.auth.internal

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.security.keystore.UserNotAuthenticatedException
import androidx.annotation.RequiresApi
import java.security.Key
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import r10.one.auth.ErrorCode
import r10.one.auth.UserPresenceRequiredError
import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.internal.base64.decodeBase64UrlSafe

@RequiresApi(Build.VERSION_CODES.M)
internal object AndroidKeystore : SDKKeyStore {

    /**
     * All entries share this one private preference file; only the preference key names differ
     * between master, ephemeral and metadata entries.
     */
    private val preferenceFileName = "r10.one.auth.master_key"
    private val masterCryptoKey = "key"
    private val metadataCryptoKey = "metadata_key"

    /**
     * The keystore must be loaded before use, so every method that touches it calls load(null)
     * first.
     */
    private val keyStore = KeyStore.getInstance("AndroidKeyStore")

    /**
     * Encryption and decryption build the same 12-byte IV here, so no IV is stored with the
     * ciphertext; the GCM tag is 128 bits.
     */
    internal fun gcm(mode: Int, key: Key): Cipher = Cipher.getInstance("AES/GCM/NoPadding").also {
        val iv = ByteArray(12)
        iv.fill(9)
        it.init(mode, key, GCMParameterSpec(128, iv))
    }

    private fun ecb(mode: Int, key: Key): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").also {
        it.init(mode, key)
    }

    /**
     * These are base preference key names; ephemeral entries and auth flags append suffixes to
     * them.
     */
    private val MasterKeyStoreEntryKey = "alias"
    private val metadataAlias = "metadata_alias"

    /**
     * Returns the input secret bytes unchanged, so callers can use them at once; they are only
     * persisted when a KeyguardManager is available. The keystore alias is the base64 URL-safe
     * form of the key's public key bytes.
     */
    val createKey: (
        context: Context,
        validitySeconds: Int,
        requireStrongAuth: Boolean,
        keystoreEntryKey: String,
        cryptoKey: String,
        secretKey: SecretKey
    ) -> ByteArray = { context, validitySeconds, requireStrongAuth, keystoreEntryKey, cryptoKey, secretKey ->

        val preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)

        val masterKey = secretKey.bytes
        val publicKey = secretKey.pk.bytes.base64UrlSafe()

        val vaultKey = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES).also {
            // A 256-bit AES key is generated outside the keystore, then imported by setEntry with
            // the protection built below.
            it.init(256)
        }.generateKey()

        val encryptedKey = gcm(mode = Cipher.ENCRYPT_MODE, key = vaultKey).doFinal(masterKey)
        val builder = KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)

        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        keyguardManager?.let {
            // On a device without a secure lock screen no authentication requirement is set, but
            // the flag is still stored exactly as passed.
            if (it.isDeviceSecure) {
                builder.setUserAuthenticationRequired(requireStrongAuth)
                // On API 30 and later, device credential or strong biometric can unlock the key
                // for validitySeconds; older versions only get the duration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    builder.setUserAuthenticationParameters(
                        validitySeconds,
                        KeyProperties.AUTH_DEVICE_CREDENTIAL or KeyProperties.AUTH_BIOMETRIC_STRONG
                    )
                } else {
                    builder.setUserAuthenticationValidityDurationSeconds(validitySeconds)
                }
            }

            keyStore.load(null)
            // The alias is also saved under keystoreEntryKey, which is how byteArrayKey finds the
            // keystore entry again.
            keyStore.setEntry(publicKey, KeyStore.SecretKeyEntry(vaultKey), builder.build())
            preferences.edit().also { editor ->
                editor.putString(keystoreEntryKey, publicKey)
                editor.putString(cryptoKey, encryptedKey.base64UrlSafe())
                // For cryptoKey "key" this writes "key_require_auth", the flag byteArrayKey
                // compares against.
                editor.putBoolean("${cryptoKey}_require_auth", requireStrongAuth)
            }.apply()
        }

        masterKey
    }

    /**
     * The auth flag passed on is true only when the device is secured and userPresenceDisabled is
     * false. If no stored key can be read, a new one is created from a fresh SecretKey.
     */
    override val masterKey: (context: Context, validitySeconds: Int, userPresenceDisabled: Boolean) -> SecretKey =
        { context, validitySeconds, userPresenceDisabled ->
            val requiresAuth = isDeviceSecured(context) && !userPresenceDisabled
            val secretKey = SecretKey()
            val key = byteArrayKey(
                context,
                MasterKeyStoreEntryKey,
                masterCryptoKey,
                requiresAuth,
            ) ?: run {
                // Runs when nothing usable is stored: the fresh SecretKey is persisted, and its
                // bytes become the returned key.
                createKey(
                    context,
                    validitySeconds,
                    requiresAuth,
                    MasterKeyStoreEntryKey,
                    masterCryptoKey,
                    secretKey
                )
            }
            SecretKey(key)
        }

    /**
     * Returns the decrypted bytes, or null when the alias, keystore key or ciphertext is missing,
     * when the auth flag changed, or when the key was permanently invalidated.
     */
    internal fun byteArrayKey(
        context: Context,
        keystoreEntryKey: String,
        cryptoKey: String,
        authenticationRequired: Boolean = false,
    ): ByteArray? {
        val preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        val storedRequireAuth = "${cryptoKey}_require_auth"
        // The check runs only if a flag was stored. Example: stored true, now false because user
        // presence was disabled, so the master entries are dropped and null tells masterKey to
        // create a new key.
        if (
            preferences.contains(storedRequireAuth) &&
            preferences.getBoolean(storedRequireAuth, false) != authenticationRequired
        ) {
            // invalidateKeys removes only the master alias and ciphertext, whichever cryptoKey was
            // checked here.
            invalidateKeys(context)
            return null
        }

        try {
            val alias = preferences.getString(keystoreEntryKey, null) ?: return null
            keyStore.load(null)
            val aes = keyStore.getKey(alias, null) ?: return null
            val entry = preferences.getString(cryptoKey, null) ?: return null
            val bytes = gcm(mode = Cipher.DECRYPT_MODE, key = aes)
                .doFinal(entry.decodeBase64UrlSafe())
            return bytes
        } catch (ex: UserNotAuthenticatedException) {
            // Converting the keystore error lets callers prompt for authentication and retry
            // instead of treating the key as lost.
            throw UserPresenceRequiredError(
                ErrorCode.IDUP0003,
                "User presence is required to retrieve the user's data",
                ex,
            )
        } catch (ex: KeyPermanentlyInvalidatedException) {
            // An invalidated key cannot decrypt anything again, so it is reported as absent and
            // the caller regenerates.
            return null
        }
    }

    /**
     * The master alias is the encoded public key, so decoding it recovers the public key without
     * touching the keystore; it is null until a master key has been created.
     */
    override val publicKey: (context: Context) -> PublicKey? =
        { context ->
            context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE).let { preferences ->
                preferences.getString(MasterKeyStoreEntryKey, null)?.let { alias ->
                    PublicKey(alias.decodeBase64UrlSafe())
                }
            }
        }

    /**
     * A missing KeyguardManager counts as not secured.
     */
    internal fun isDeviceSecured(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return if (keyguardManager != null) {
            keyguardManager.isDeviceSecure
        } else {
            false
        }
    }

    override fun createEd25519KeyPair(context: Context): Ed25519KeyPair {
        val seed = ByteArray(32).random()
        val keyPair = Ed25519KeyPair.generate(seed)
        // Ephemeral entries use validity 0 and no authentication, and their preference names are
        // suffixed with the kid so several can coexist.
        createKey(
            context,
            0,
            false,
            "${MasterKeyStoreEntryKey}_ephemeral_${keyPair.kid}",
            "${masterCryptoKey}_ephemeral_${keyPair.kid}",
            SecretKey(seed)
        )
        return keyPair
    }

    /**
     * Rebuilds the key pair from the stored seed; it is null if that kid was never stored or was
     * invalidated.
     */
    override fun getEphemeralKey(kid: String, context: Context): Ed25519KeyPair? = byteArrayKey(
        context,
        "${MasterKeyStoreEntryKey}_ephemeral_${kid}",
        "${masterCryptoKey}_ephemeral_${kid}"
    )?.let {
        Ed25519KeyPair.generate(it)
    }

    private fun createMetadataKey(context: Context): ByteArray {
        val metadataKey = ByteArray(32).random()
        createKey(context, 0, false, metadataAlias, metadataCryptoKey, SecretKey(metadataKey))
        return metadataKey
    }

    override fun getMetadataKey(context: Context): Key {
        // The metadata key is created and persisted on first use and read back afterwards.
        val metadataKey = byteArrayKey(context, metadataAlias, metadataCryptoKey)
            ?: createMetadataKey(context)
        return SecretKeySpec(metadataKey, "AES")
    }

    /**
     * "alias_ephemeral_" is 16 characters long, so substring(16) turns "alias_ephemeral_abc" into
     * the kid "abc".
     */
    override fun invalidateAllEphemeralKeys(context: Context) {
        val keys = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE).let { preferences ->
            preferences.all.filter { it.key.startsWith("${MasterKeyStoreEntryKey}_ephemeral_") }.map { it.key.substring(16) }
        }
        keys.forEach { kid -> invalidateEphemeralKey(context, kid) }
    }

    override fun invalidateEphemeralKey(context: Context, kid: String) {
        context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE).let { preferences ->
            val alias = preferences.getString("${MasterKeyStoreEntryKey}_ephemeral_$kid", null)
            // The keystore entry is deleted only after the preference removal commits, and any
            // exception from the keystore is ignored.
            if (
                preferences.edit()
                    .remove("${MasterKeyStoreEntryKey}_ephemeral_$kid")
                    .remove("${masterCryptoKey}_ephemeral_$kid")
                    .remove("${masterCryptoKey}_ephemeral_${kid}_require_auth")
                    .commit()
            ) {
                try {
                    keyStore.load(null)
                    keyStore.deleteEntry(alias)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * apply writes asynchronously, and the keystore entry and the "key_require_auth" flag are left
     * in place.
     */
    override fun invalidateKeys(context: Context) {
        context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE).edit().also {
            it.remove(MasterKeyStoreEntryKey)
            it.remove(masterCryptoKey)
        }.apply()
    }
}
