package r10.one.auth.session

/**
 * The outcome of a mediation: [MediationSucceeded] or [MediationFailed].
 */
public sealed class MediationResponse
