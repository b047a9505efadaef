package r10.one.auth.session

/**
 * Controls whether a session request may mediate with the user.
 */
public enum class MediationMode {
    /** Never mediate: only a stored or current session is returned. */
    NEVER,

    /** Always mediate, even when a session could be reused. */
    ALWAYS,

    /** Mediate only when no usable session exists. */
    WHENEVER_REQUIRED,
}
