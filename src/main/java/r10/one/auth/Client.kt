package r10.one.auth

import androidx.fragment.app.FragmentActivity
import nd.CoroutineScope
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.telemetry.TelemetryTracer

public interface Client {

    /**
     * The client identifier.
     */
    public val clientId: String

    /**
     * The ID SDK's telemetry tracer.
     */
    public val telemetryTracer: TelemetryTracer

    /**
     * Configuration about the ID service's support for identified flows.
     */
    @get:Throws(ServiceDiscoveryError::class)
    public val serviceConfiguration: ServiceConfiguration

    /**
     * Security configuration for the SDK.
     *
     * @see [SecurityPolicy]
     */
    public val securityPolicy: SecurityPolicy

    /**
     * Defaults to the shared BackgroundJobScope. An implementation can override it to run its
     * background work in a different scope.
     */
    @InternalIdSdkApi
    public val coroutineScope: CoroutineScope
        get() = BackgroundJobScope

    /**
     * Begins a session agent flow.
     *
     * @param request agent settings to indicate the hosting context, as well
     * as how the SDK should respond.
     * @param activity used to start authentication activities
     * @param options a configuration object for mediation options
     */
    public suspend fun session(
        request: SessionRequest,
        activity: FragmentActivity,
        options: MediationOptions
    ) {
        // this is default implementation - this method (All other methods that
        // are throwing NotImplementedError) should not be called directly.
        // Exception is thrown because client is not supporting mediation session
        TODO("This client does not support mediation")
    }

    /**
     * Begins a session agent flow.
     *
     * @param request agent settings to indicate the hosting context, as well
     * as how the SDK should respond.
     */
    public suspend fun session(request: SessionRequest): Session

    /**
     * Begins a session flow from a pending session.
     *
     * @param pendingSession the pending session
     */
    public suspend fun session(pendingSession: PendingSession): Session {
        // this is default implementation - this method (All other methods that
        // are throwing NotImplementedError) should not be called directly.
        // Exception is thrown because client is not supporting mediation session

        TODO("This client does not support mediation")
    }
}
