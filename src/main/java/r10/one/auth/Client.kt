package r10.one.auth

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.telemetry.TelemetryTracer
import android.content.Context
import java.security.Key
import java.util.concurrent.TimeUnit
import r10.one.auth.idtoken.IDToken
import r10.one.auth.idtoken.StandardClaim
import r10.one.auth.internal.HmacSha512
import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.providers.DebugFeedbackMethod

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

fun defaultClient(context: Context, block: DefaultClientBuilder.() -> Unit): Client =
    DefaultClientBuilder().apply(block).build(context)

/**
 * Produces a keyed digest of the listed claims, e.g. "[sub:abc,email:null]", so the same claim
 * values and key always give the same URL-safe string. A missing or non-string claim becomes
 * "null", and set iteration order changes the result.
 */
fun IDToken.identifier(claims: Set<StandardClaim>, metadataKey: Key) =
    claims
        .joinToString(",") { "$it:${this.claims[it.toString()] as? String}" }
        .let { "[$it]" }
        .encodeToByteArray()
        .let(HmacSha512(metadataKey)::sign)
        .base64UrlSafe()


suspend inline fun Client.session(request: SessionRequest, activity: FragmentActivity, block: MediationOptionsBuilder.() -> Unit) =
    session(request, activity, MediationOptionsBuilder().apply(block).build())

/**
 * Ignores the activity and always returns one year in seconds, 31536000.
 */
@InternalIdSdkApi
fun getMaxAge(activity: FragmentActivity): Long = TimeUnit.DAYS.toSeconds(365)


/**
 * Global and mutable, so every client in the process shares one listener.
 */
var sessionListener: DebugFeedbackMethod? = null
