package r10.one.auth.internal

import android.content.Context

import java.security.Key

/**
 * Every operation takes a Context, so keys are resolved per call rather than held by the store.
 */
internal interface SDKKeyStore {
    /**
     * Ephemeral key pair stored under the given key ID, if any.
     */
    fun getEphemeralKey(kid: String, context: Context): Ed25519KeyPair?

    /**
     * Create new key pair for ephemeral device key.
     */
    fun createEd25519KeyPair(context: Context): Ed25519KeyPair

    /**
     * Device wide public key for encryption.
     */
    val publicKey: (context: Context) -> PublicKey?

    /**
     * Master secret key.
     */
    val masterKey: (context: Context, validitySeconds: Int, userPresenceDisabled: Boolean) -> SecretKey

    /**
     * Returns a platform Key, not the 32-byte SecretKey type used elsewhere.
     */
    fun getMetadataKey(context: Context): Key

    fun invalidateAllEphemeralKeys(context: Context)

    fun invalidateEphemeralKey(context: Context, kid: String)

    /**
     * Invalidates keys in general, unlike the two ephemeral-only methods above.
     */
    fun invalidateKeys(context: Context)
}
