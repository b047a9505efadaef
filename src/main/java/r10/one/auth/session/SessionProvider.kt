package r10.one.auth.session

import kotlinx.coroutines.CoroutineScope
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidSessionError
import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.telemetry.TelemetryTracer

/**
 * Provides the current [Session] and returns sessions matching a [SessionRequest]
 * through the suspending [session] method.
 */
interface SessionProvider {
    /**
     * The current session or null if no session can be provided.
     */
    val session: Session?

    /**
     * Returns the current session if it matches [request] (or [defaultSessionRequest] when
     * [request] is null), otherwise throws [InvalidSessionError].
     */
    suspend fun session(mediation: SessionMediationOptions, request: SessionRequest? = null): Session {
        // A null request falls back to defaultSessionRequest, which implementers may override.
        val effectiveRequest = request ?: defaultSessionRequest

        // The property is read once, so the session matched is the same one returned. This default
        // ignores mediation and never starts mediation; a missing session and a non-matching one
        // both fail with the same error.
        return session?.takeIf {
            it.matchRequest(effectiveRequest)
        } ?: throw InvalidSessionError(ErrorCode.IDIS0010, "Session could not be matched")
    }

    /**
     * Default request to be used, when null is passed. Can be optionally overridden.
     */
    val defaultSessionRequest: SessionRequest get() = SessionRequest.DEFAULT

    /**
     * The client id.
     */
    val clientId: String

    /**
     * Implementations must supply this; the interface has no default.
     */
    val telemetryTracer: TelemetryTracer

    /**
     * Defaults to the shared BackgroundJobScope unless an implementation overrides it.
     */
    @InternalIdSdkApi
    val coroutineScope: CoroutineScope get() = BackgroundJobScope
}
