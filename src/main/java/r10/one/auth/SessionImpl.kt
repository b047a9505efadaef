/*
 * Represents a signed-in session built from a refresh token, an ID token and an ephemeral Ed25519
 * key pair looked up by kid, and answers validity checks from the volatile invalidated flag and
 * refresh token. Each suspend operation (artifacts, invalidate, refresh, logout) switches to
 * Dispatchers.IO, opens a telemetry span tagged with clientId and the ID token subject, runs its
 * work under the current telemetry context, maps failures to SDK errors recorded on the span, and
 * ends the span in finally. A 401 from the artifacts call invalidates the session before the error
 * reaches the caller. refreshInBackground launches a retrying refresh on the injected coroutine
 * scope unless an earlier job is still active.
 */
package r10.one.auth

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.extension.kotlin.asContextElement
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import r10.one.auth.idtoken.IDToken
import r10.one.auth.internal.Ed25519KeyPair
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.SDKKeyStore
import r10.one.auth.internal.ServiceConfigurationDocumentModel
import r10.one.auth.internal.base64.decodeBase64UrlSafe
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.internal.secondsLeft
import r10.one.auth.internal.ttlPercentageLeft
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import io.opentelemetry.context.Context as TelemetryContext

public class SessionImpl internal constructor(
    internal val context: Context,
    internal val serviceConfiguration: ServiceConfiguration,
    override val request: r10.one.auth.SessionRequest,
    @Volatile
    internal var refreshToken: Token,
    override val idToken: IDToken,
    internal val keyStore: SDKKeyStore,
    internal val sessionStore: r10.one.auth.Storage,
    internal val clientId: String,
    @Volatile
    internal var invalidated: Boolean = false,
    private var kid: String,
    internal val sessionMetadata: r10.one.auth.SessionMetadata,
    private val coroutineScope: CoroutineScope = BackgroundJobScope,
    internal val httpClient: HttpClient,
    override val telemetryTracer: TelemetryTracer,
) : r10.one.auth.Session {

    /**
     * Only assigned inside the synchronized refreshInBackground; it is kept so that a second call
     * can see an earlier job that is still active and skip launching another.
     */
    @Volatile private var backgroundRefreshJob: Job? = null
    internal val saveSessionMutex = Mutex()

    /** If available, this property contains the info to sign messages alongside the request. */
    internal val ephemeralKeyPair: Ed25519KeyPair? = keyStore.getEphemeralKey(kid, context)

    /**
     * Returns null when no key pair was found for kid or once the session is invalidated;
     * otherwise every get builds a new signer object that wraps the same key pair.
     */
    override val currentEphemeralKey: Ed25519Signer?
        get() = if (ephemeralKeyPair == null || invalidated) null else object : Ed25519Signer {
            // Decodes the base64url x value again on every access, so callers get a new array each
            // time.
            override val publicKey: ByteArray
                get() = ephemeralKeyPair.x.decodeBase64UrlSafe()

            override fun sign(bytes: ByteArray): ByteArray {
                return ephemeralKeyPair.sign(bytes)
            }
        }

    /**
     * Reflects only the invalidated flag; an expired but never invalidated session is not revoked,
     * though it is not valid.
     */
    override val revoked: Boolean
        get() = invalidated

    /**
     * For example, invalidated false with an expired refresh token gives false, as does
     * invalidated true with a fresh token.
     */
    override val valid: Boolean
        get() = !invalidated && !refreshToken.expired

    /**
     * The comparison is inclusive: with 300 seconds left, asking for 300 returns true and asking
     * for 301 returns false.
     */
    override fun hasSecondsLeft(seconds: Long): Boolean {
        return !invalidated && refreshToken.secondsLeft >= seconds
    }

    override fun hasTtlPercentageLeft(percentage: Double): Boolean {
        if (invalidated) return false

        // Reads the volatile field once into a local, so the check below uses one token even if
        // another thread swaps in a refreshed one.
        val refreshToken = this.refreshToken

        // A percentage of 100.0 or more always yields false, even for a brand-new token; asking
        // for 50.0 with 60 percent of the TTL left yields true.
        return (percentage < 100.0 && refreshToken.ttlPercentageLeft >= percentage)
    }

    /**
     * Plain configurations get the batch path appended, so an authority A becomes A/api/v1/multi;
     * a configuration document must name its own batch endpoint, and without one this getter
     * throws NotImplementedError, which is an Error and not an Exception.
     */
    internal val tokenAuthority: String
        get() {
            // A service configuration document must provide the batch endpoint itself
            return when (val document = serviceConfiguration as? ServiceConfigurationDocumentModel) {
                null -> serviceConfiguration.tokenAuthority.plus("/api/v1/multi")
                else -> document.catConfiguration?.batchEndpoint
                    ?: throw NotImplementedError("The service doesn't implement an artifact endpoint")
            }
        }

    /**
     * Requests artifacts for the current grant.
     *
     * @param request Grouped information for the request artifacts API
     *
     * @return The requested artifact map
     *
     * @see ArtifactRequest
     *
     * @throws InvalidSessionError When the token authority no longer accepts the session.
     * @throws TimeoutError When the request to the token authority times out.
     * @throws InvalidParameterError When access to the requested artifacts is denied.
     * @throws TooManyAttemptsError When the request is rejected due to too many attempts.
     * @throws ServerError For any other error status from the token authority.
     */
    override suspend fun artifacts(request: ArtifactRequest): ArtifactResponse {
        return withContext(Dispatchers.IO) {
            // The ID token subject is sent as the easyId span attribute.
            val sessionSpanAttributes = idToken.subject

            val artifactsSpan = telemetryTracer.createSpan(
                spanNames = SpanNames.ARTIFACTS_LOW_LEVEL,
                apiLevel = SdkLevel.LOW_LEVEL,
                clientId = clientId,
                easyId = sessionSpanAttributes
            )

            try {
                // Carries the current OpenTelemetry context into the coroutine as a context
                // element, so it stays attached when the work suspends and resumes on other
                // threads.
                val result = withContext(TelemetryContext.current().asContextElement()) {
                    // The action object gets the span, this session and the request, and is
                    // invoked with the current coroutine scope to produce the response.
                    SessionArtifactsResponse(
                        artifactsSpan,
                        this@SessionImpl,
                        request
                    )(this)
                }

                // Status OK is set only when the action returns normally; every failure path
                // records the exception on the span instead.
                artifactsSpan.setStatus(StatusCode.OK)

                result
            } catch (exception: Exception) {
                when (exception) {
                    is ResponseException -> when (exception.response.status) {
                        // The session is invalidated before the error is thrown, so revoked and
                        // valid already reflect the logout when the caller sees
                        // InvalidSessionError; if invalidate itself throws, that exception
                        // propagates instead.
                        HttpStatusCode.Unauthorized -> {
                            invalidate()
                            throw InvalidSessionError(
                                ErrorCode.IDIS0005,
                                "User may have been logged out. Please obtain a new session.",
                                exception
                            ).traceException(artifactsSpan)
                        }

                        // The response exception's own message is used when present; the fixed
                        // text applies only when it is null.
                        HttpStatusCode.Forbidden -> {
                            throw InvalidParameterError(
                                ErrorCode.IDIP0001,
                                exception.message
                                    ?: "Access denied for requested artifacts, Please verify client configuration in CAT or Omni"
                            ).traceException(artifactsSpan)
                        }
                        HttpStatusCode.RequestTimeout -> {
                            throw TimeoutError(
                                ErrorCode.IDTO0005,
                                "Time out occurred while retrieving artifacts",
                                exception
                            ).traceException(artifactsSpan)
                        }
                        HttpStatusCode.TooManyRequests -> {
                            throw TooManyAttemptsError(
                                ErrorCode.IDTM0002,
                                "Artifact request rejected due to too many attempts",
                                exception
                            ).traceException(artifactsSpan)
                        }
                        else -> {
                            // Any other status becomes a ServerError carrying the numeric status,
                            // the cause and the body text, which is read here with a suspending
                            // call.
                            throw ServerError(
                                ErrorCode.IDSE0004,
                                exception.response.status.value,
                                exception.cause,
                                exception.response.bodyAsText()
                            ).traceException(artifactsSpan)
                        }
                    }
                    is SerializationException -> {
                        throw InvalidServerResponseError(
                            ErrorCode.IDSR0004,
                            exception.toString(),
                            exception
                        ).traceException(artifactsSpan)
                    }
                    else -> {
                        // Everything else, including coroutine cancellation since
                        // CancellationException is an Exception, is recorded on the span and
                        // rethrown as it is.
                        throw exception.traceException(artifactsSpan)
                    }
                }
            } finally {
                // Runs on every path, so the span ends exactly once whether the call returns or
                // throws.
                artifactsSpan.end()
            }
        }
    }

    /**
     * Inspect if any of the artifacts are signaling a registration rejection.
     * and raise the approrpiate Exception with the missing claims.
     */
    internal fun inspectRejectionFromResponse(
        requestedArtifacts: JsonObject,
        response: ArtifactResponse
    ) {
        // Claims from every rejected exchange token are gathered into one set, so a claim required
        // by two tokens appears once in the final error.
        val missingClaims = mutableSetOf<String>()
        var hasRejection = false

        // A missing key skips the loop entirely; a value that is not an array makes jsonArray
        // throw before the try block is entered.
        response.artifacts["tokens::exchange"]
            ?.jsonArray
            ?.let {
                try {
                    it.forEach { element ->
                        val exchangeToken = JsonKeys.ignoreUnknownKeys.decodeFromJsonElement(
                            ExchangeToken.serializer(), element
                        )

                        // Rejection is set
                        val handledRejection = exchangeToken.rejection?.let { rejection ->
                            hasRejection = true
                            // The let block yields null when require is null, so a rejection
                            // without a require list counts as a rejection but is still checked
                            // below for token and expire_at.
                            rejection.require?.forEach { require ->
                                require.claims?.forEach { claim ->
                                    missingClaims += claim
                                }
                            }
                        }

                        // Without a rejection, both the token and expire_at are required
                        if (handledRejection == null) {
                            // Without a handled rejection, an entry lacking either the token or
                            // expire_at fails the whole response at once.
                            if (exchangeToken.token == null || exchangeToken.expire_at == null) {
                                throw InvalidServerResponseError(
                                    ErrorCode.IDSR0005,
                                    "Exchange token or expiration info is missing"
                                )
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // Only decoding failures are turned into InvalidSessionError; the IDSR0005
                    // error thrown above passes through unchanged.
                    when (exception) {
                        is SerializationException -> throw InvalidSessionError(
                            ErrorCode.IDIS0006,
                            "JSON serialization failed",
                            exception
                        )
                        else -> throw exception
                    }
                }
            }

        val exchangeTokenFromRequest = requestedArtifacts["tokens::exchange"]
        val exchangeTokenFromResponse = response.artifacts["tokens::exchange"]

        // The count check applies only when both sides hold arrays and runs after the per-entry
        // checks; for example, two requested exchange tokens answered with one fail here.
        if (exchangeTokenFromRequest is JsonArray && exchangeTokenFromResponse is JsonArray) {
            if (exchangeTokenFromRequest.size != exchangeTokenFromResponse.size) {
                throw InvalidServerResponseError(
                    ErrorCode.IDSR0006,
                    "Mismatch between the request and response artifact count"
                )
            }
        }

        // Checked before the registration error so that a rejection carrying no claims is reported
        // as a malformed response, not as a registration request with an empty list.
        if (hasRejection and missingClaims.isEmpty()) {
            throw InvalidServerResponseError(
                ErrorCode.IDSR0007,
                "Rejection with empty claims"
            )
        }

        // For example, rejections requiring phone and address produce a message ending in "phone,
        // address." and the same set is attached to the error.
        if (hasRejection) {
            throw UserInfoRegistrationRequiredError(
                ErrorCode.IDUI0001,
                "The requested resource requires the end user registers additional " +
                        "information: ${missingClaims.joinToString(", ")}.",
                missingClaims
            )
        }
    }

    override suspend fun invalidate() {
        withContext(Dispatchers.IO) {
            val span = telemetryTracer.createSpan(
                spanNames = SpanNames.INVALIDATE,
                apiLevel = SdkLevel.LOW_LEVEL,
                clientId = clientId,
                easyId = idToken.subject
            )

            try {
                withContext(TelemetryContext.current().asContextElement()) {
                    // Any failure of the invalidate action is recorded on the span and rethrown
                    // unchanged.
                    SessionInvalidateAction(span, this@SessionImpl)(this)
                }
            } catch (exception: Exception) {
                throw exception.traceException(span)
            } finally {
                span.end()
            }
        }
    }

    override suspend fun refresh() {
        withContext(Dispatchers.IO) {
            val span = telemetryTracer.createSpan(
                spanNames = SpanNames.REFRESH,
                apiLevel = SdkLevel.LOW_LEVEL,
                clientId = clientId,
                easyId = idToken.subject
            )

            try {
                withContext(TelemetryContext.current().asContextElement()) {
                    refreshWithSpan(span)
                }
            } catch (exception: Exception) {
                // Unlike logout, refresh rethrows its exceptions without converting response
                // errors.
                throw exception.traceException(span)
            } finally {
                span.end()
            }
        }
    }

    override suspend fun logout() {
        withContext(Dispatchers.IO) {
            val span = telemetryTracer.createSpan(
                spanNames = SpanNames.REVOKE,
                apiLevel = SdkLevel.LOW_LEVEL,
                clientId = clientId,
                easyId = idToken.subject)

            try {
                withContext(TelemetryContext.current().asContextElement()) {
                    logoutWithSpan(span)
                }
            } catch (exception: Exception) {
                // HTTP response failures are converted through fromKtorError before being
                // recorded; other exceptions are rethrown as they are.
                when (exception) {
                    is ResponseException -> throw exception.fromKtorError().traceException(span)
                    else -> throw exception.traceException(span)
                }
            } finally {
                span.end()
            }
        }
    }

    @Synchronized
    override fun refreshInBackground() {
        // The span is created even when the call ends up skipping, so every call leaves a trace.
        val span = telemetryTracer.createSpan(
            spanNames = SpanNames.REFRESH_IN_BACKGROUND,
            apiLevel = SdkLevel.LOW_LEVEL,
            clientId = clientId,
            easyId = idToken.subject
        )

        try {
            // The span is current only while the check and launch run; use closes the scope on
            // every exit, including the early return.
            span.makeCurrent().use {
                val backgroundRefreshJob = this.backgroundRefreshJob
                if (backgroundRefreshJob != null && backgroundRefreshJob.isActive) {
                    // A duplicate request is not an exception: it is marked on the span with an
                    // event and ERROR status, and no new job is started.
                    span.addEvent("flowRefreshAlreadyRunning")
                    span.setStatus(StatusCode.ERROR)
                    return
                }
                // Launch returns at once; the retrying refresh runs later on the scope and
                // receives the span explicitly.
                this.backgroundRefreshJob = coroutineScope.launch {
                    RefreshInBackgroundRetry(span, this@SessionImpl)()
                }
            }
        } catch (exception: Exception) {
            // Only failures while making the span current or launching the job reach here, since
            // the refresh itself runs inside the launched coroutine.
            throw exception.traceException(span)
        }
    }

    /**
     * Returns whatever token the volatile field holds at the moment of the call, which can change
     * after a refresh.
     */
    internal fun refreshToken(): Token = refreshToken
}
