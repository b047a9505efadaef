package r10.one.auth.annotations

/** Marks values that never mediate with the user. */
@MustBeDocumented
public annotation class NeverMediationMode
