package r10.one.auth

import r10.one.auth.internal.PublicKey
import r10.one.auth.internal.SecretKey

/**
 * Supplies the key pair that seals the stored session values.
 */
public interface KeyProvider {
    /**
     * Both keys come from the provider on each call, so it decides whether they are cached.
     */
    public fun privateKey(): SecretKey
    public fun publicKey(): PublicKey
}
