package r10.one.auth

/** DSL marker of the session request builders. */
@DslMarker
public annotation class SessionRequestDsl

/** DSL marker of the client builders. */
@DslMarker
public annotation class ClientRequestDsl

/** DSL marker of the artifact request builders. */
@DslMarker
public annotation class ArtifactRequestDsl

/** DSL marker of the mediation option builders. */
@DslMarker
public annotation class MediationOptionsDsl
