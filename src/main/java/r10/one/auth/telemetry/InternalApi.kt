package r10.one.auth.telemetry

/** Marks telemetry API that is public for the SDK's own modules only. */
@MustBeDocumented
public annotation class InternalApi

/** Marks telemetry API that may still change. */
@RequiresOptIn
@MustBeDocumented
public annotation class ExperimentalApi
