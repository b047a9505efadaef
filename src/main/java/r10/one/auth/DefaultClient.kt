/*
 * Obtains sessions for one client id in three ways, with each public entry wrapped in its own
 * telemetry span: an interactive browser or prompt-less sign-in, a silent lookup in local storage,
 * or turning a pending session into a stored one. The service configuration loads in the
 * background when the client is built. Callers that can suspend wait for it through
 * awaitServiceConfiguration, while the serviceConfiguration getter throws if it has not arrived
 * yet. Storage is chosen once at construction and is shared by both findSession overloads, one of
 * which reads stored sessions and the other writes them. Pending sessions are always persisted
 * first and then refreshed if needed before they are returned.
 */
package r10.one.auth

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.security.keystore.UserNotAuthenticatedException
import androidx.fragment.app.FragmentActivity
import io.ktor.client.HttpClient
import io.opentelemetry.context.Context as OtelContext
import io.opentelemetry.extension.kotlin.asContextElement
import java.net.URISyntaxException
import java.security.UnrecoverableKeyException
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import r10.one.auth.idtoken.IDToken
import r10.one.auth.internal.AndroidKeystore
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.SDKKeyStore
import r10.one.auth.internal.browser.CustomTabManager
import r10.one.auth.internal.coroutines.BackgroundFetcher
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.internal.openid.authorization.AuthService
import r10.one.auth.internal.openid.authorization.AuthorizationRequest
import r10.one.auth.internal.openid.authorization.AuthorizationResponse
import r10.one.auth.internal.openid.authorization.Clock
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException

/**
 * The keyStore constructor argument is used only to build the key provider for SecureSession; the
 * other methods take their own SDKKeyStore argument.
 */
internal class DefaultClient(
    internal val context: Context,
    override val clientId: String,
    internal val storedSessionRefreshTtlPercentage: Double,
    provider: ServiceConfigurationProvider,
    override val securityPolicy: SecurityPolicy,
    override val coroutineScope: CoroutineScope = BackgroundJobScope,
    internal val httpClient: HttpClient,
    override val telemetryTracer: TelemetryTracer,
    keyStore: SDKKeyStore = AndroidKeystore,
) : Client {

    /**
     * Shared by the non-suspending serviceConfiguration getter and by awaitServiceConfiguration,
     * so both see the same fetched value.
     */
    private val serviceConfigurationFetcher = BackgroundFetcher(
        resourceName = "service configuration",
        coroutineScope = coroutineScope,
        provider = provider.serviceConfigurationFetcher,
    )

    @get:Throws(ServiceDiscoveryError::class)
    override val serviceConfiguration: ServiceConfiguration
        get() {
            // Does not wait for the fetch: before the first value has arrived it throws IDSD0002,
            // so any caller reached through a suspending path should await the configuration
            // first.
            return serviceConfigurationFetcher.valueOrNull()
                ?: throw ServiceDiscoveryError(ErrorCode.IDSD0002, "The service configuration was not available", "", null)
        }

    /**
     * Fixed for the lifetime of the client; with the testing flag nothing is written to device
     * storage and sessions vanish with the process.
     */
    internal val storage: Storage = if (securityPolicy.persistenceDisabledForTesting) {
        // If persistence is disabled, return an in-memory storage instead.
        InMemorySession()
    } else {
        // The key provider carries the policy's user-presence grace period and its disable flag,
        // so the presence rules live in key access rather than in this class.
        SecureSession(
            context,
            AndroidKeyProvider(
                context,
                keyStore,
                gracePeriod = securityPolicy.userPresenceGracePeriod,
                userPresenceDisabled = securityPolicy.userPresenceDisabled,
            )
        )
    }

    /**
     * Returns nothing; the span is created outside the try so the finally block always ends it,
     * whether the flow succeeds or fails.
     */
    override suspend fun session(request: SessionRequest, activity: FragmentActivity, options: MediationOptions) {
        val span = telemetryTracer.createSpan(SpanNames.SESSION_WITH_MEDIATION, SdkLevel.LOW_LEVEL, clientId = clientId)

        try {
            // Attaches the current OpenTelemetry context as a coroutine element so it stays in
            // place across suspension and thread switches inside the block.
            withContext(OtelContext.current().asContextElement()) {
                // Make sure the service configuration is available before starting the flow
                awaitServiceConfiguration()
                defaultClientSession6(span, activity, request, options)
            }
        } catch (e: Exception) {
            // Every failure is recorded against the span and then rethrown; no exception is
            // swallowed here.
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    /**
     * Silent path: it never shows UI, so failures surface to the caller as errors.
     */
    override suspend fun session(request: SessionRequest): Session {
        val span = telemetryTracer.createSpan(SpanNames.SESSION, SdkLevel.LOW_LEVEL, clientId = clientId)

        try {
            return withContext(OtelContext.current().asContextElement()) {
                defaultClientSession2(span, request)
            }
        } catch (e: Exception) {
            // The Android keystore raises this when a key needs recent user authentication; it is
            // turned into IDUP0001 so callers can ask the user and retry.
            if (e is UserNotAuthenticatedException) {
                throw UserPresenceRequiredError(
                        ErrorCode.IDUP0001,
                        "User presence is required to request a session",
                        e
                    ).traceException(span)
            }
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    /**
     * Converts a completed pending session, then refreshes it before returning, both under one
     * span.
     */
    override suspend fun session(pendingSession: PendingSession): Session {
        val span = telemetryTracer.createSpan(SpanNames.PENDING_SESSION, SdkLevel.LOW_LEVEL, clientId = clientId)

        try {
            return withContext(OtelContext.current().asContextElement()) {
                val session = defaultClientSession4(span, pendingSession)
                // Runs inside the same context element, so its own span is created while this
                // context is in place.
                session.refreshIfNeeded()
                session
            }
        } catch (e: Exception) {
            // Same mapping as the silent path, but with IDUP0002 to tell the two operations apart.
            if (e is UserNotAuthenticatedException) {
                throw UserPresenceRequiredError(
                        ErrorCode.IDUP0002,
                        "User presence is required to convert a pending session",
                        e
                    ).traceException(span)
            }
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    /**
     * Only java.lang.Error from the fetcher is wrapped as IDSD0001; ordinary exceptions propagate
     * unchanged.
     */
    internal suspend fun awaitServiceConfiguration(): ServiceConfiguration = try {
        serviceConfigurationFetcher.awaitValue()
    } catch (e: Error) {
        throw ServiceDiscoveryError(
            ErrorCode.IDSD0001,
            "Failed to load service configuration while waiting for response",
            "",
            e
        )
    }

    /**
     * Rebuilds a Session from the newest stored metadata that passes the reusability check. Any
     * stored state that cannot be used ends in MediationRequiredError, so the caller falls back to
     * interactive sign-in.
     */
    internal fun findSession(
        request: SessionRequest,
        config: ServiceConfiguration,
        sessionStore: Storage,
        keyStore: SDKKeyStore,
    ): Session {

        // checkReusability gets the client id, the request and the keystore's metadata key. Among
        // the matches the greatest lastRefreshedTime wins, so records refreshed at 1000 and 2000
        // give the one at 2000. An empty store gives null.
        try {
            // First step is to retrieve and find an applicable session metadata
            val metadata = sessionStore.fetchAllSessions()
                .filter { it.checkReusability(clientId, request, keyStore.getMetadataKey(context)) }
                .maxByOrNull { it.lastRefreshedTime }

            // The three values are looked up under keys derived from the chosen metadata record.
            val session = metadata?.let {
                val refreshToken = sessionStore.fetch(it.refreshTokenKey())
                val idToken = sessionStore.fetch(it.idTokenKey())
                val ephemeralKeyId = sessionStore.fetch(it.kidKey())

                // All three values must be present. If only the id token is missing, the error
                // text ends with "Values missing from session storage: idToken".
                if (refreshToken != null && idToken != null && ephemeralKeyId != null) {
                    val deserializedRefreshToken = JsonKeys.ignoreUnknownKeys
                        .decodeFromString(Token.serializer(), refreshToken)

                    val deserializedIdToken = IDToken(idToken)

                    SessionImpl(
                        context = context,
                        serviceConfiguration = config,
                        request = request,
                        refreshToken = deserializedRefreshToken,
                        idToken = deserializedIdToken,
                        keyStore = keyStore,
                        sessionStore = sessionStore,
                        clientId = clientId,
                        kid = ephemeralKeyId,
                        sessionMetadata = it,
                        coroutineScope = coroutineScope,
                        httpClient = httpClient,
                        telemetryTracer = telemetryTracer
                    )
                } else {
                    // Lazily yields the names of the absent values in a fixed order; joinToString
                    // then evaluates the sequence.
                    val missing = sequence {
                        yieldIfNull(refreshToken, "refreshToken")
                        yieldIfNull(idToken, "idToken")
                        yieldIfNull(ephemeralKeyId, "kid")
                    }
                    throw MediationRequiredError(
                        code = ErrorCode.IDMR0001,
                        error = "Session could not be constructed. Values missing from session storage: " + missing.joinToString(", "),
                    )
                }
            }

            // Reached when no metadata passed the filter, including when the store is empty.
            return session ?: throw MediationRequiredError(
                code = ErrorCode.IDMR0002,
                error = "Session object could not be constructed"
            )

        } catch (e: NullPointerException) {
            // Clear all storage entries to recover from unexpected errors
            sessionStore.keys().forEach { sessionStore.remove(it) }
            // The store has already been emptied of every key, not only this client's, before the
            // error is thrown.
            throw MediationRequiredError(
                code = ErrorCode.IDMR0003,
                error = "Unexpected error during session build: a variable returned null. Application's session storage cleared.",
                cause = e
            )
        } catch (e: UnrecoverableKeyException) {
            // Keys are invalidated before storage is wiped, so no leftover entry can point at a
            // key that cannot be read.
            keyStore.invalidateKeys(context)
            // Clear all storage entries to recover from unexpected errors
            sessionStore.keys().forEach { sessionStore.remove(it) }
            throw MediationRequiredError(
                code = ErrorCode.IDMR0004,
                error = "Keys could not be retrieved from the device's keystore. Application's session storage cleared.",
                cause = e
            )
        }
    }

    /**
     * Generic so that any nullable value type can be checked; it is suspend only because yield
     * suspends inside a sequence builder.
     */
    private suspend fun <T> SequenceScope<String>.yieldIfNull(value: T, name: String) {
        if (value == null) {
            yield(name)
        }
    }

    internal suspend fun Session.refreshIfNeeded() {
        // Uses the session's own tracer, and unlike the client's spans this one is created without
        // a clientId.
        val span = this.telemetryTracer.createSpan(SpanNames.REFRESH_IF_NEEDED, SdkLevel.LOW_LEVEL)

        try {
            withContext(OtelContext.current().asContextElement()) {
                val session = this@refreshIfNeeded
                // The threshold comes from storedSessionRefreshTtlPercentage given at
                // construction; no refresh happens when enough TTL is left.
                defaultClientRefreshIfNeeded2(span, session)
            }
        } catch (e: Exception) {
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    /**
     * The default for legacyCredentialEncryptionService reads serviceConfiguration when the call
     * is made, so the flow throws ServiceDiscoveryError unless the configuration has already
     * loaded.
     */
    @Throws(ServiceDiscoveryError::class)
    internal suspend fun startOpenIDConnectFlow(
        activity: FragmentActivity,
        authService: AuthService,
        customTabManager: CustomTabManager,
        request: SessionRequest,
        options: MediationOptions,
        authHelper: AuthenticationHelper = AuthenticationHelper(),
        legacyCredentialEncryptionService: LegacyCredentialEncryptionService =
            LegacyCredentialEncryptionService(serviceConfiguration, clientId, httpClient, telemetryTracer),
        androidKeystore: SDKKeyStore = AndroidKeystore,
    ) {
        val tokenRequestIntent = Intent(activity, TokenRequestService::class.java)
        // Stored statically on the service class before the pending intent can start it.
        TokenRequestService.setTelemetryTracer(telemetryTracer)
        // Ephemeral key pair bound to this authorization request; its kid is handed to the token request service.
        val ephemeralKeyPair = androidKeystore.createEd25519KeyPair(context)
        // Everything the token request service needs travels in the intent extras: client id,
        // ephemeral kid, the caller's completion intent and the request as JSON.
        val bundle = Bundle()
        bundle.putString("key_client_id", clientId)
        bundle.putString("key_ephemeral_kid", ephemeralKeyPair.kid)
        bundle.putParcelable("key_pending_intent", options.complete)
        bundle.putString("json", Json.encodeToString(SessionRequest.serializer(), request))
        tokenRequestIntent.putExtras(bundle)
        // ONE_SHOT makes the intent usable once. MUTABLE allows the result to be filled in when it
        // is sent, and UPDATE_CURRENT replaces the extras of an earlier matching intent, since the
        // request code is always 0.
        val sdkCompletionPendingIntent = PendingIntent.getService(
            activity,
            0,
            tokenRequestIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The ephemeral key pair and the encryption service go into the authorization request,
        // tying it to this particular flow.
        val authRequest = authHelper.buildAuthorizationRequest(
            clientId,
            serviceConfiguration,
            request,
            context = activity,
            options,
            encryptionService = legacyCredentialEncryptionService,
            ephemeralKeyPair,
        )

        // A NONE prompt runs the authorization without a browser, under its own span tagged with
        // the subject of the request's id token when one exists.
        if (options.requiredPrompts.contains(Prompt.NONE)) {
            val span = telemetryTracer.createSpan(
                SpanNames.AUTHORIZE, SdkLevel.LOW_LEVEL, clientId = clientId, easyId = request.idToken?.subject
            )
            try {
                val otelContext = OtelContext.current()
                withContext(otelContext.asContextElement()) {
                    startOpenIDConnectFlow(span, authRequest, authHelper, sdkCompletionPendingIntent, activity, otelContext)
                }
            } catch (e: Exception) {
                // A 302 is rethrown as it is; any other HTTP status is converted to an SDK error
                // first.
                if (e is ResponseException) {
                    // Anything but a redirect is mapped to an SDK error
                    if (e.response.status.value != 302) {
                        throw e.fromKtorError().traceException(span)
                    }
                    throw e.traceException(span)
                }
                // A redirect Location that is not a valid URI becomes IDSR0003.
                if (e is URISyntaxException) {
                    throw InvalidServerResponseError(
                            ErrorCode.IDSR0003,
                            "Location Header URI could not be parsed",
                            e
                        ).traceException(span)
                }
                throw e.traceException(span)
            } finally {
                span.end()
            }
        } else {
            // Interactive path: opens the authorization URI in a Custom Tab with a black toolbar.
            val customTabsIntent = customTabManager.createTabBuilder(authRequest.toUri())
                .setToolbarColor(Color.BLACK)
                .build()

            val referrer = Uri.parse("android-app://" + context.applicationContext.packageName)
            customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, referrer)

            // The same pending intent is passed twice, so both outcomes reach the token request
            // service.
            authService.performAuthorizationRequest(
                customTabsIntent,
                authRequest,
                activity,
                sdkCompletionPendingIntent,
                sdkCompletionPendingIntent,
                telemetryTracer,
                OtelContext.current(),
            )
        }
    }

    internal fun buildAuthorizationCallbackIntent(responseUri: Uri, authRequest: AuthorizationRequest): Intent {
        // An error query parameter in the redirect short-circuits everything else and becomes an
        // error intent.
        if (responseUri.queryParameterNames.contains("error")) {
            return AuthorizationError.fromOAuthRedirect(responseUri).toIntent()
        }
        val response = AuthorizationResponse.Builder(authRequest).fromUri(responseUri).build()
        // A mismatch means either the request had no state and the response has one, or the
        // request's state differs from the response's. For example, "a" against "b" or "a" against
        // null gives IDGA0012, while null against null passes.
        if (authRequest.state == null && response.state != null ||
            authRequest.state != null && authRequest.state != response.state
        ) {
            return AuthorizationRequestError(
                ErrorCode.IDGA0012,
                "Response state param did not match request state"
            ).toIntent()
        }
        val intent = response.toIntent()
        // The raw redirect URI goes along as the intent data, next to the parsed response.
        intent.data = responseUri
        return intent
    }

    /**
     * Despite its name this overload writes a session instead of finding one, and it returns the
     * new metadata.
     */
    internal fun findSession(
        pendingSession: PendingSession,
        storage: Storage,
        clock: Clock,
        keyStore: SDKKeyStore,
    ): SessionMetadata {
        val metadataKey = keyStore.getMetadataKey(context)
        val idTokenWithNonce = IDToken(pendingSession.idToken)
        val federatedToken = pendingSession.request.federatedToken

        // lastRefreshedTime is set to the current time, so the other findSession ranks this record
        // as the newest.
        val metadata = SessionMetadata(
            clientId = clientId,
            scope = pendingSession.request.scopeWithOpenId(),
            idTokenIdentifier = idTokenWithNonce.identifier(SessionMetadata.ID_TOKEN_CORE_IDENTITY_CLAIMS, metadataKey),
            foreignTokenIdentifier = federatedToken?.identifier(SessionMetadata.CLAIMS_FOR_FEDERATED_TOKEN_HMAC, metadataKey),
            lastRefreshedTime = clock.currentTimeMillis
        )
        val refreshTokenKey = metadata.refreshTokenKey()
        val serializedToken = JsonKeys.ignoreUnknownKeys.encodeToString(Token.serializer(), pendingSession.refreshToken)

        // The metadata record is written after the three values it points to, so any record that
        // is read back refers to entries that were saved.
        storage.save(refreshTokenKey, serializedToken)
        storage.save(metadata.idTokenKey(), pendingSession.idToken)
        storage.save(metadata.kidKey(), pendingSession.kid)
        storage.save(metadata.metadataKey(), JsonKeys.ignoreUnknownKeys.encodeToString(SessionMetadata.serializer(), metadata))
        // Runs only after all four entries are saved, and receives the pending session it came
        // from.
        storage.invalidateIdleSessions(clientId, keyStore, pendingSession, context)
        return metadata
    }
}
