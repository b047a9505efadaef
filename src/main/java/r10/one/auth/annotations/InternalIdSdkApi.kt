package r10.one.auth.annotations

/** Marks API that is public for the SDK's own modules only. */
@MustBeDocumented
public annotation class InternalIdSdkApi
