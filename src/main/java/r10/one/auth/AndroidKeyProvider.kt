package r10.one.auth

import android.content.Context
import r10.one.auth.internal.PublicKey
import r10.one.auth.internal.SDKKeyStore
import r10.one.auth.internal.SecretKey

/**
 * Android-specific implementation of [KeyProvider].
 */
internal class AndroidKeyProvider(
    private val context: Context,
    private val keyStore: SDKKeyStore,
    private val gracePeriod: Int,
    private val userPresenceDisabled: Boolean,
) : KeyProvider {

    /**
     * Returns the master key built from the configured grace period and user-presence setting on
     * every call.
     */
    override fun privateKey(): SecretKey {
        return keyStore.masterKey(context, gracePeriod, userPresenceDisabled)
    }

    override fun publicKey(): PublicKey {
        // We check for a stored public key first; if missing, we derive it from the master key.
        return keyStore.publicKey(context) ?: run {
            // Only reached when no public key is stored, so this path also builds the master key.
            keyStore.masterKey(context, gracePeriod, userPresenceDisabled).pk
        }
    }
}
