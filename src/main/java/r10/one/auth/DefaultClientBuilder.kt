package r10.one.auth

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.api.createClientPlugin
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.environment.AuthorizationServiceEnvironment
import r10.one.auth.internal.AndroidKeystore
import r10.one.auth.internal.SDKKeyStore
import r10.one.auth.logging.LoggingObserver
import r10.one.auth.logging.initializeIdSdkTracing
import r10.one.auth.network.jsonContent
import r10.one.auth.network.retryOnNetworkError
import r10.one.auth.network.timeout
import r10.one.auth.telemetry.TelemetryBuilder
import r10.one.auth.telemetry.TelemetryTracer
import io.ktor.http.HttpHeaders
import java.io.IOException

@ClientRequestDsl
public class DefaultClientBuilder internal constructor() {

    public var env: AuthorizationServiceEnvironment? = null

    /**
     * Represents the client ID assigned to your client by the issuer.
     */
    public lateinit var clientId: String

    private var _serviceConfiguration: ServiceConfiguration? = null

    private var _serviceUrl: String? = null

    /**
     * Set the {@link ServiceConfiguration} for the instance. You must supply env, the serviceConfiguration
     * or the serviceUrl.
     */
    public var serviceConfiguration: ServiceConfiguration?
        get() = _serviceConfiguration
        set(value) {
            // serviceUrl and serviceConfiguration are mutually exclusive; assigning null is always
            // allowed, so one can be cleared before setting the other.
            require(value == null || _serviceUrl == null) { "Cannot set both serviceUrl and serviceConfiguration" }
            _serviceConfiguration = value
        }

    /**
     * Set the service url for the URL where openId discover data can be found.
     * If you supply neither env, the serviceUrl nor the serviceConfiguration, SDK initialization will fail.
     */
    public var serviceUrl: String?
        get() = _serviceUrl
        set(value) {
            // Same exclusivity rule as serviceConfiguration, checked from the other side.
            require(value == null || _serviceConfiguration == null) { "Cannot set both serviceUrl and serviceConfiguration" }
            _serviceUrl = value
        }

    /**
     * Internal backing field for the security policy configuration. This field is initialized
     * with a default [SecurityPolicyBuilder] instance if not explicitly set.
     */
    private var _securityPolicy: SecurityPolicy = SecurityPolicyBuilder().build()

    /**
     * Each call starts from a fresh SecurityPolicyBuilder, so settings from an earlier call are
     * discarded rather than merged.
     */
    public fun securityPolicy(block: SecurityPolicyBuilder.() -> Unit) {
        val builder = SecurityPolicyBuilder()
        builder.block()
        _securityPolicy = builder.build()
    }

    /** Internal backing field for the telemetry.
     * Default is [TelemetryTracer.internalTracing]
     */
    private var _tracing: TelemetryTracer = TelemetryTracer.internalTracing()

    /** Configure telemetry
     * @param block - configure [TelemetryBuilder]
     * @see TelemetryBuilder
     */
    public fun tracing(block: TelemetryBuilder.() -> Unit) {
        // Like securityPolicy, each call replaces the whole tracer; the default internal tracing
        // is used only if this is never called.
        val builder = TelemetryBuilder()
        builder.block()
        _tracing = builder.build()
    }

    /**
     * Inject pre-initialized HTTPClient from the start.
     */
    @InternalIdSdkApi
    internal var httpClient: HttpClient? = null

    /**
     * Inject custom SDKKeyStore.
     *
     * By default, AndroidKeystore implementation is used
     */
    internal var keystore: SDKKeyStore? = null

    /**
     * TTL percentage for the stored session.
     *
     * Default value is 80.0
     */
    public var storedSessionRefreshTtlPercentage: Double = 80.0

    /**
     * Reading clientId here throws if it was never assigned, since it is lateinit.
     */
    internal fun build(context: Context): Client {
        initializeIdSdkTracing(version = "4.2.0", clientId = clientId)
        LoggingObserver.startListeningForOTel(context)
        // Precedence is serviceUrl, then env's base URL, then serviceConfiguration; a URL-based
        // provider wins over a configuration when env is also set.
        val configProvider = requireNotNull(
            (_serviceUrl ?: env?.authorizationServiceBaseUrl)?.toServiceConfigurationProvider(_tracing)
                ?: _serviceConfiguration?.toServiceConfigurationProvider()
        ) {
            "Either env, serviceUrl or serviceConfiguration must be set"
        }
        // The injected httpClient and keystore override the defaults only when non-null.
        return DefaultClient(
            context = context,
            clientId = clientId,
            storedSessionRefreshTtlPercentage = storedSessionRefreshTtlPercentage,
            provider = configProvider,
            securityPolicy = _securityPolicy,
            httpClient = httpClient ?: defaultHttpClient,
            telemetryTracer = _tracing,
            keyStore = keystore ?: AndroidKeystore
        )
    }

    @InternalIdSdkApi
    public companion object {
        /**
         * Built once on first access and shared by every client built without an injected
         * httpClient.
         */
        public val defaultHttpClient: HttpClient by lazy {
            HttpClient(CIO) {
                val config = this
                // The authorization redirect (302) is read by the SDK itself, not followed.
                followRedirects = false
                // Prefix the client header with the SDK version
                config.install(createClientPlugin("ClientHeader") { onRequest { request, _ ->
                    val sdkVersion = request.headers[HttpHeaders.UserAgent].orEmpty()
                    // The version is prepended to any existing value, so "/abc" from the flow
                    // becomes "idsdk4.2.0/abc"; with no header it is just "idsdk4.2.0".
                    request.headers[HttpHeaders.UserAgent] = "idsdk4.2.0" + sdkVersion
                } })
                config.jsonContent()
                // Up to two retries means at most three attempts for a request failing with
                // network errors.
                config.retryOnNetworkError(maxRetries = 2)
                config.timeout()
                HttpResponseValidator {
                    handleResponseExceptionWithRequest { throwable, _ ->
                        when (throwable) {
                            is IOException -> {
                                // IOExceptions are rethrown as IOError with code IDIO0001; a null
                                // message becomes an empty string. Other throwables pass through
                                // unchanged.
                                throw IOError(
                                    code = ErrorCode.IDIO0001,
                                    message = throwable.localizedMessage.orEmpty(),
                                    cause = throwable
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
