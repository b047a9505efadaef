package r10.one.auth

/**
 * The session's ephemeral Ed25519 key, used to sign proofs of possession.
 */
public interface Ed25519Signer {
    /** The raw 32-byte public key. */
    public val publicKey: ByteArray

    /** The 64-byte signature of [bytes]. */
    public fun sign(bytes: ByteArray): ByteArray
}
