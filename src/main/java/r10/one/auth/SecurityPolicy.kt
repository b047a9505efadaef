package r10.one.auth

/**
 * Security configuration for the SDK, built by [SecurityPolicyBuilder].
 */
public interface SecurityPolicy {
    /** Sessions are kept in memory only (internal testing). */
    public val persistenceDisabledForTesting: Boolean

    /** The duration in seconds the user stays authenticated. */
    public val userPresenceGracePeriod: Int

    /** Whether the stored session needs no user presence. */
    public val userPresenceDisabled: Boolean
}

/**
 * A data class, so two policies with the same three values compare equal.
 */
internal data class DefaultSecurityPolicy(
    override val persistenceDisabledForTesting: Boolean,
    override val userPresenceGracePeriod: Int,
    override val userPresenceDisabled: Boolean,
) : SecurityPolicy
