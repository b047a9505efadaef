/*
 * Finishes an authorization flow in an Android service: the start intent carries an authorization
 * response, client id, ephemeral key id and a JSON session request, and the work then runs on an
 * IO coroutine. If the code, client id or key is missing, an authorization error is mapped to a
 * typed SDK error. Otherwise the code is exchanged for tokens, first asking an external component
 * for a client assertion through a started service and a one-shot broadcast receiver. Either
 * outcome goes back through the caller's PendingIntent, with trace context attached, and the
 * service then stops itself. A tracer shared by the whole process must be set before the service
 * starts; onDestroy resets it.
 */
package r10.one.auth

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context as OtelContext
import io.opentelemetry.extension.kotlin.asContextElement
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import r10.one.auth.ErrorCode.IDGA0002
import r10.one.auth.ErrorCode.IDGL0001
import r10.one.auth.ErrorCode.IDIC0001
import r10.one.auth.ErrorCode.IDIP0002
import r10.one.auth.ErrorCode.IDIS0009
import r10.one.auth.ErrorCode.IDMR0006
import r10.one.auth.ErrorCode.IDRD0001
import r10.one.auth.ErrorCode.IDSE0005
import r10.one.auth.ErrorCode.IDSE0006
import r10.one.auth.ErrorCode.IDSR0008
import r10.one.auth.ErrorCode.IDSR0009
import r10.one.auth.ErrorCode.IDSR0010
import r10.one.auth.ErrorCode.IDUC0001
import r10.one.auth.idtoken.IDToken
import r10.one.auth.internal.AndroidKeystore
import r10.one.auth.internal.openid.authorization.AuthorizationResponse
import r10.one.auth.internal.openid.tokenrequest.TokenResponse
import r10.one.auth.internal.openid.tokenrequest.TokenResponseCallback
import r10.one.auth.internal.openid.tokenrequest.TokenService
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.extractOtelContext
import r10.one.auth.telemetry.injectOtelContext
import r10.one.auth.telemetry.traceException

/**
 * Delegating to a scope on Dispatchers.IO means every launch below runs off the main thread, and
 * cancel() in onDestroy cancels all of them together.
 */
internal class TokenRequestService : Service(), CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * For example, ("invalid_grant", null, "Invalid session") gives "invalid_grant: Invalid
     * session", while a non-empty description replaces the fallback text.
     */
    private fun composeError(error: String, description: String?, alternative: String): String = "$error: ${description.getElse(alternative)}"

    /**
     * Only null or empty strings fall back; a description made only of spaces is kept as it is.
     */
    private fun String?.getElse(alternative: String): String = if (this != null && this.isNotEmpty()) this else alternative

    /**
     * The error must be Serializable because it travels as an intent extra; the receiving side
     * reads it under "r10.error".
     */
    private fun Intent.putError(error: Serializable): Intent = putExtra("r10.error", error)

    /**
     * Suspends until the provider's broadcast arrives. It resumes with null when no provider is
     * configured, when the provider service cannot be started, or when the reply lacks a
     * ClientAssertion under clientAssertionExtraKey.
     */
    private suspend fun requestClientAssertion(sessionRequest: SessionRequest, hashedCode: String?): ClientAssertion? = suspendCoroutine { continuation ->
        val sessionRequestClientAssertionProvider = sessionRequest.clientAssertionProvider

        if (sessionRequestClientAssertionProvider != null) {
            // An explicit component (pkg/cls) plus the reqKey action start only the configured
            // provider service.
            val intent = Intent(sessionRequestClientAssertionProvider.reqKey).apply {
                setComponent(
                    ComponentName(
                        sessionRequestClientAssertionProvider.pkg,
                        sessionRequestClientAssertionProvider.cls,
                    )
                )
            }
            // config must be Serializable; otherwise the cast throws inside this block and the
            // exception reaches the catch in onStartCommand.
            intent.putExtra(sessionRequestClientAssertionProvider.configExtraKey, sessionRequestClientAssertionProvider.config as Serializable)
            if (hashedCode != null) {
                // The authorization response's r10HashedCode goes to the provider as "nonce"; if
                // the response has none, the extra is omitted.
                intent.putExtra("nonce", hashedCode)
            }

            // One-shot receiver: it resumes the suspended caller with the reply's assertion, or
            // null, and then unregisters itself.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val extra = intent?.let {
                        // API 33+ uses the typed getParcelableExtra; older versions use the
                        // untyped call and a safe cast, so a wrong type yields null instead of
                        // throwing.
                        if (Build.VERSION.SDK_INT >= 33) it.getParcelableExtra(sessionRequestClientAssertionProvider.clientAssertionExtraKey, ClientAssertion::class.java)
                        else it.getParcelableExtra<Parcelable>(sessionRequestClientAssertionProvider.clientAssertionExtraKey) as? ClientAssertion
                    }
                    continuation.resume(extra)
                    this@TokenRequestService.unregisterReceiver(this)
                }
            }
            // The receiver is registered before startService so that a fast reply on resKey cannot
            // arrive before anyone listens.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, IntentFilter(sessionRequestClientAssertionProvider.resKey), RECEIVER_NOT_EXPORTED)
            else registerReceiver(receiver, IntentFilter(sessionRequestClientAssertionProvider.resKey))

            // If startService throws, the receiver is unregistered and the suspended caller
            // resumes without an assertion.
            try {
                startService(intent)
            } catch (e: IllegalStateException) {
                // The assertion provider couldn't be started; continue without an assertion.
                unregisterReceiver(receiver)
                continuation.resume(null)
            }
        } else {
            // With no provider configured, the exchange request carries only r10_cepk.
            continuation.resume(null)
        }
    }

    /**
     * Inputs are read synchronously here and the work is launched. START_REDELIVER_INTENT makes
     * the system redeliver this same intent if the process dies before stopSelf, which repeats the
     * whole flow.
     */
    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int
    ): Int {
        val authorizationResponse = AuthorizationResponse.fromIntent(intent)
        val clientId = intent.getStringExtra(KEY_CLIENT_ID)
        val keyId = intent.getStringExtra(KEY_EPHEMERAL_KID)
        // The "json" extra is required; if it is absent, !! throws here on the calling thread
        // before any coroutine starts.
        val sessionRequestJson = intent.getStringExtra("json")!!
        // An authorization error serialized as a JSON object; it is used only in the error branch
        // below.
        val stringException = intent.extras?.getString("r10.one.auth.AuthorizationError")
        val sessionRequest = Json.decodeFromString(SessionRequest.serializer(), sessionRequestJson)
        // The ephemeral key is loaded only when a kid was passed; a null key sends the flow into
        // the error branch.
        val ed25519KeyPair = if (keyId != null) AndroidKeystore.getEphemeralKey(keyId, applicationContext) else null
        // The span uses this captured tracer, while the reply's trace injection reads the shared
        // reference again when it sends.
        val tracer = atomicTelemetryTracer.get()

        launch {
            // Taking the parent context from the start intent makes this span a child of the
            // caller's trace.
            val otelParentContext = intent.extractOtelContext(tracer)
            val span = tracer.createSpan(SpanNames.AUTHORIZE_MEDIATION, SdkLevel.LOW_LEVEL, clientId, parentContext = otelParentContext)

            try {
                // The OpenTelemetry context that is current at this point is carried as a
                // coroutine element, so it survives the thread switches that can follow the
                // suspension in requestClientAssertion.
                val otelContext = OtelContext.current().asContextElement()
                withContext(otelContext) {
                    span.makeCurrent().use {
                        // For example, a response with a code but no key id gives a null key pair.
                        // Without stringException, the fallback JSON has error "invalid_request",
                        // which matches the "invalid_" prefix below and yields IDIP0002.
                        if (authorizationResponse?.authorizationCode == null || clientId == null || ed25519KeyPair == null) {
                            // Forward the authorization error to the caller's pending intent; without
                            // one, the missing code, client id or key is an invalid request
                            (stringException ?: """{"error": "invalid_request", "errorDescription": "Missing authorization code, client id or key"}""").let {
                                // Malformed JSON, or JSON that is not an object, throws here; the
                                // outer catch traces it, and then no reply is sent and stopSelf is
                                // not reached.
                                val authorizationErrorJson = Json.parseToJsonElement(it)
                                // A missing "error" becomes "Unknown Error", which matches no case
                                // and falls to IDSR0010.
                                val errorDescription = authorizationErrorJson.jsonObject["errorDescription"]?.jsonPrimitive?.content ?: "Unknown Description"
                                val error = authorizationErrorJson.jsonObject["error"]?.jsonPrimitive?.content ?: "Unknown Error"
                                val code = authorizationErrorJson.jsonObject["code"]?.jsonPrimitive?.content
                                val responseIntent = Intent()

                                // The cases are checked in order: a cancel code wins over any
                                // error string, exact names come before the prefix and suffix
                                // rules, and, for example, "unsupported_response_type" ends up as
                                // IDIP0002.
                                when {
                                    // This compares with the code string of a GeneralAuthError
                                    // built for IDGA0002. On a match, only the error string,
                                    // without the description, goes into UserCancelledError.
                                    code == GeneralAuthError(IDGA0002, "User cancelled flow").code.code ->
                                        responseIntent.putError(UserCancelledError(IDUC0001, error).traceException(span))

                                    // Server errors carry an HTTP-like status: 500 here, 503 for
                                    // temporarily_unavailable.
                                    error == "server_error" ->
                                        responseIntent.putError(ServerError(IDSE0005, 500, message = "$error: $errorDescription").traceException(span))

                                    error == "temporarily_unavailable" ->
                                        responseIntent.putError(ServerError(IDSE0006, 503, message = "$error: $errorDescription").traceException(span))

                                    error == "access_denied" ->
                                        responseIntent.putError(RequestDeniedError(IDRD0001, "$error: $errorDescription").traceException(span))

                                    // These four OpenID Connect errors all mean the user must
                                    // interact again, so they share IDMR0006.
                                    error in listOf("login_required", "interaction_required", "consent_required", "account_selection_required") ->
                                        responseIntent.putError(MediationRequiredError(IDMR0006, "$error: $errorDescription").traceException(span))

                                    error.startsWith("invalid_") || error.endsWith("_not_supported") || error.startsWith("unsupported_") ->
                                        responseIntent.putError(InvalidParameterError(IDIP0002, "$error: $errorDescription").traceException(span))

                                    error == "guest_login" ->
                                        responseIntent.putError(GuestLoginError(IDGL0001, "$error: $errorDescription").traceException(span))

                                    else ->
                                        responseIntent.putError(InvalidServerResponseError(IDSR0010, "$error: $errorDescription").traceException(span))
                                }

                                // If the extras hold no PendingIntent, nothing is sent, but the
                                // service still stops below.
                                intent.extras?.let { extras ->
                                    val pendingIntent = if (Build.VERSION.SDK_INT >= 33) {
                                        extras.getParcelable(KEY_PENDING_INTENT, PendingIntent::class.java)
                                    } else {
                                        @Suppress("DEPRECATION")
                                        extras.getParcelable<Parcelable>(KEY_PENDING_INTENT) as? PendingIntent
                                    }

                                    pendingIntent?.apply {
                                        // The parent context, not this span's, is injected into
                                        // the reply.
                                        responseIntent.injectOtelContext(atomicTelemetryTracer.get(), otelParentContext)
                                        // Code 0 and responseIntent as the fill-in intent; its
                                        // extras are merged into the PendingIntent's own intent
                                        // when it is sent.
                                        send(this@TokenRequestService, 0, responseIntent)
                                    }
                                }

                                // stopSelf() without a start id ends the service; onDestroy then
                                // resets the shared tracer and cancels this scope.
                                stopSelf()
                            }
                        } else {
                            // The ephemeral public key goes to the server as r10_cepk in both
                            // request variants.
                            val encodedKey = ed25519KeyPair.publicKeyExchangeFormat()
                            // Suspends here until the assertion provider replies or is found
                            // unavailable.
                            val clientAssertion = requestClientAssertion(sessionRequest, authorizationResponse.r10HashedCode)
                            val tokenExchangeRequest = (
                                clientAssertion?.let {
                                    // With an assertion, its type and value are sent next to
                                    // r10_cepk; without one, the elvis branch builds a request
                                    // with r10_cepk only.
                                    authorizationResponse.createTokenExchangeRequest(
                                        mapOf(
                                            "client_assertion_type" to clientAssertion.type,
                                            "client_assertion" to clientAssertion.value,
                                            "r10_cepk" to encodedKey
                                        )
                                    )
                                }
                                ) ?: authorizationResponse.createTokenExchangeRequest(mapOf("r10_cepk" to encodedKey))

                            // The callback, not this coroutine, builds the reply, sends it and
                            // stops the service.
                            TokenService(
                                request = tokenExchangeRequest,
                                callback = object : TokenResponseCallback {
                                    // Any error code maps to an error: invalid_client and
                                    // unauthorized_client give IDIC0001, invalid_grant gives
                                    // IDIS0009, and all other codes give IDSR0008.
                                    override fun onTokenRequestCompleted(tokenResponse: TokenResponse?, ex: AuthorizationError?) {
                                        val responseIntent = Intent()
                                        val errorCode = ex?.code?.code

                                        if (errorCode != null) {
                                            when (errorCode) {
                                                "invalid_client", "unauthorized_client" ->
                                                    responseIntent.putError((InvalidClientError(IDIC0001, composeError(errorCode, ex?.errorDescription, "Invalid client"))).traceException(span))

                                                "invalid_grant" ->
                                                    responseIntent.putError((InvalidSessionError(IDIS0009, composeError(errorCode, ex?.errorDescription, "Invalid session"))).traceException(span))

                                                else -> responseIntent.putError((InvalidServerResponseError(IDSR0008, composeError(errorCode, ex?.errorDescription, "Invalid server response"))).traceException(span))
                                            }
                                        } else {
                                            val idToken = tokenResponse?.idToken
                                            val accessToken = tokenResponse?.accessToken
                                            val accessTokenExpirationTime = tokenResponse?.accessTokenExpirationTime

                                            // A success needs a non-blank id token, a non-blank
                                            // access token and an expiration time; if any is
                                            // missing, IDSR0009 is sent instead.
                                            if (idToken.isNullOrBlank() || accessToken.isNullOrBlank() || accessTokenExpirationTime == null)
                                                responseIntent.putError(InvalidServerResponseError(IDSR0009, "Server couldn't respond with an access token").traceException(span))
                                            else {
                                                // The pending session keeps the ephemeral key's kid,
                                                // which ties it to the key whose public part was
                                                // sent as r10_cepk.
                                                responseIntent.putExtra("r10.pendingSession", PendingSession(sessionRequest, Token(accessToken, accessTokenExpirationTime), IDToken(idToken).raw, ed25519KeyPair.kid))
                                                // OK is set only here; error paths record their
                                                // status through traceException.
                                                span.setStatus(StatusCode.OK)
                                            }
                                        }

                                        // Delivery works exactly as in the error branch: nothing
                                        // is sent without a PendingIntent, but stopSelf still
                                        // runs.
                                        intent.extras?.let { extras ->
                                            val pendingIntent = if (Build.VERSION.SDK_INT >= 33) {
                                                extras.getParcelable(KEY_PENDING_INTENT, PendingIntent::class.java)
                                            } else {
                                                @Suppress("DEPRECATION")
                                                extras.getParcelable<Parcelable>(KEY_PENDING_INTENT) as? PendingIntent
                                            }

                                            pendingIntent?.apply {
                                                responseIntent.injectOtelContext(atomicTelemetryTracer.get(), otelParentContext)
                                                send(this@TokenRequestService, 0, responseIntent)
                                            }
                                        }

                                        stopSelf()
                                    }
                                },
                                telemetryTracer = tracer
                            ).performTokenRequest()
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are only recorded on the span; the caller gets no reply from this
                // path.
                e.traceException(span)
            } finally {
                // The span ends on every path, whether success, mapped error or exception.
                span.end()
            }
        }

        return START_REDELIVER_INTENT
    }

    /**
     * Binding is not supported; the service is used only through startService.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Later starts record nothing until setTelemetryTracer is called again.
        atomicTelemetryTracer.set(TelemetryTracer.none())
        cancel()
    }

    companion object {
        internal const val KEY_SESSION_REQUEST = "key_session_request"
        internal const val KEY_PENDING_INTENT = "key_pending_intent"
        internal const val KEY_EPHEMERAL_KID = "key_ephemeral_kid"
        internal const val KEY_CLIENT_ID = "key_client_id"
        internal const val REFRESH_TOKEN = "refresh_token"
        /**
         * The tracer is held once for the whole process and shared by all instances. The
         * AtomicReference makes a value set from the caller's thread visible to the main and IO
         * threads that read it.
         */
        private val atomicTelemetryTracer: AtomicReference<TelemetryTracer> = AtomicReference(TelemetryTracer.none())

        /**
         * It must be called before the service starts for that run to be traced, and again after
         * each destroy, since onDestroy resets it.
         */
        internal fun setTelemetryTracer(telemetryTracer: TelemetryTracer) {
            atomicTelemetryTracer.set(telemetryTracer)
        }
    }
}
