/*
 * Exposes a sign-in and access-token library to JavaScript as the React Native native module
 * "IDSDK". JavaScript must call initialize first: it reads the config map, reaps any legacy
 * credential, builds the client and session provider, derives a token provider, wraps them in
 * session, authorization and token bridges, and sets isInitialized. Every other bridge method
 * rejects until then. Each then launches a coroutine on the module scope and settles its promise
 * once. The reaped credential and the scope sets are shared state that later calls read, and
 * onHostDestroy cancels the scope, which initialize rebuilds if it is no longer active.
 */
package jp.co.valvilio.mobile.ecare.idsdk

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import r10.one.auth.Client
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.LegacyCredential
import r10.one.auth.Prompt
import r10.one.auth.SecurityPolicyBuilder
import r10.one.auth.SessionRequestBuilder
import r10.one.auth.compatibility.rem.reap
import r10.one.auth.defaultClient
import r10.one.auth.providers.TokenProvider
import r10.one.auth.providers.artifacts
import r10.one.auth.rae.ConfigurationBuilder
import r10.one.auth.rae.Expiration
import r10.one.auth.rae.raeAccessToken
import r10.one.auth.session.MediationMode
import r10.one.auth.session.SessionProvider
import r10.one.auth.session.sessionContainer

import app.bridge.SessionAuthorizer as SessionBridge
import app.bridge.SessionManager as SessionService
import app.bridge.TokenManager as TokenBridge

class IDSDKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {
    /**
     * Uses the main dispatcher with a SupervisorJob, so one failing call does not cancel the
     * others. Declared var because initialize replaces it after cancellation.
     */
    private var coroutineScope = createCoroutineScope()

    /**
     * These fields are assigned only inside initialize. Reading one earlier would throw, which is
     * why each public method first calls checkIfInitialized.
     */
    private lateinit var sessionProvider: SessionProvider
    private lateinit var authenticationService: SessionBridge
    private lateinit var client: Client
    private lateinit var raeAccessTokenProvider: TokenProvider
    private lateinit var tokenService: TokenBridge
    private lateinit var sessionService: SessionService
    /**
     * Set by initialize and null when no legacy credential was reaped. getToken and login read it
     * to decide whether the caller's prompts are forwarded.
     */
    var reapResult: LegacyCredential? = null

    /**
     * Set only after every field above has been assigned. If initialize fails before that point,
     * the flag is not set by that call.
     */
    private var isInitialized = false

    /**
     * Replaced as a whole on each initialize, and duplicate scope names collapse because these are
     * sets.
     */
    internal var sessionScopes = mutableSetOf<String>()
    internal var tokenScopes = mutableSetOf<String>()

    init {
        reactApplicationContext.addLifecycleEventListener(this)
    }

    /**
     * Rejects the promise and returns false, so the caller must return at once rather than settle
     * the same promise a second time.
     */
    private fun checkIfInitialized(promise: Promise): Boolean {
        if (!isInitialized) {
            promise.reject("NOT_INTIALIZED", "Module not intialized. Please call intialize() method first")
            return false
        }
        return true
    }


    /**
     * Builds a fresh scope. A cancelled scope cannot be reused, so initialize calls this again.
     */
    private fun createCoroutineScope(): CoroutineScope =
        CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Each element is turned into text and matched exactly by Prompt.valueOf. An unknown name
     * throws IllegalArgumentException, which getToken and login report as INVALID_PROMPT and
     * getExpirationDate passes on as a plain rejection.
     */
    private fun getPromptList(requiredPrompts: ReadableArray): Array<Prompt> {
        val promptList = requiredPrompts.toArrayList().mapNotNull {
            Prompt.valueOf(it.toString())
        }.toTypedArray()
        return promptList
    }

    private fun getMediationMode(mode: String): MediationMode {
        // Matching ignores case, so "always" gives ALWAYS. Any unrecognised text also gives
        // WHENEVER_REQUIRED.
        return when (mode.uppercase()) {
            "NEVER" -> MediationMode.NEVER
            "ALWAYS" -> MediationMode.ALWAYS
            "WHENEVER_REQUIRED" -> MediationMode.WHENEVER_REQUIRED
            else -> MediationMode.WHENEVER_REQUIRED
        }
    }


    /**
     * JavaScript reaches this module under this name.
     */
    override fun getName() = "IDSDK"

    @ReactMethod
    fun getExpirationDate(mode: String, requiredPrompts: ReadableArray, promise: Promise) {
        if (!checkIfInitialized(promise)) return
        coroutineScope.launch {
            try {
                val mediationMode = getMediationMode(mode)
                val prompts = getPromptList(requiredPrompts)
                    // Unlike getToken and login, the prompts are forwarded here whether or not a
                    // legacy credential was reaped.
                    val expirationTime = tokenService.fetchTokenExpiry(mediationMode, prompts)
                    // The expiry is sent as a Double because the bridge carries JavaScript numbers
                    // as doubles.
                    promise.resolve(expirationTime.toDouble())
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun getToken(mode: String, requiredPrompts: ReadableArray, promise: Promise) {
        if (!checkIfInitialized(promise)) return
        coroutineScope.launch {
            try {
                val mediationMode = getMediationMode(mode)
                val prompts = getPromptList(requiredPrompts)
                // Required prompts are only passed on when a legacy credential was reaped.
                val token = if (reapResult != null) {
                    tokenService.fetchAccessToken(mediationMode, prompts)
                } else {
                    tokenService.fetchAccessToken(mediationMode, emptyArray())
                }
                promise.resolve(token)
            } catch (e: IllegalArgumentException) {
                promise.reject("INVALID_PROMPT", "Invalid Prompt value provided: ${e.message}")
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun initialize(config: ReadableMap, promise: Promise) {
        // After onHostDestroy cancels the scope, a new one is built so that initialize can still
        // launch.
        if (!coroutineScope.isActive) {
            coroutineScope = createCoroutineScope()
        }
        coroutineScope.launch {
            try {
                val serviceUrl = config.getString("serviceUrl") ?: ""
                val clientId = config.getString("clientId") ?: ""
                val baseUrl = config.getString("baseUrl") ?: ""
                val serviceId = config.getString("serviceId") ?: ""
                // Each entry is cast to String, so a non-string entry throws ClassCastException.
                // That ends up as an INITIALIZATION_ERROR rejection.
                tokenScopes = (config.getArray("tokenScopes") ?: Arguments.createArray()).toArrayList()
                    .map { it as String }.toMutableSet()
                sessionScopes = (config.getArray("sessionScopes") ?: Arguments.createArray()).toArrayList()
                    .map { it as String }.toMutableSet()
                // The credential is reaped before the session request is built, because the
                // request carries it as legacyCredential.
                reapResult = LegacyCredential.reap(reactApplicationContext)
                // Inside the lambda, this is the client builder that configureClient fills in.
                client = defaultClient(reactApplicationContext) {
                    configureClient(serviceUrl, clientId, this)
                }
                val sessionRequestBuilder = SessionRequestBuilder()
                sessionRequestBuilder.scope = sessionScopes
                sessionRequestBuilder.legacyCredential = reapResult

                sessionProvider = sessionContainer(client,
                    sessionRequestBuilder.build()
                )
                // This step must follow the tokenScopes assignment above, because
                // configureRaeToken reads module.tokenScopes while the provider is configured.
                raeAccessTokenProvider = sessionProvider
                    .artifacts
                    .raeAccessToken {
                        // this@IDSDKModule passes the module so the token scopes can be read, and
                        // this is the token configuration builder.
                        configureRaeToken(baseUrl, serviceId, this@IDSDKModule, this)
                }.provider()

                sessionService = SessionService(reactApplicationContext,sessionProvider)
                authenticationService = SessionBridge(sessionService, sessionProvider)
                tokenService = TokenBridge(reactApplicationContext, raeAccessTokenProvider)
                // Publishes the session provider and client id through SessionHolder for code that
                // does not hold this module.
                SessionHolder.sessionData = (
                    SessionHolder.SessionData(
                        sessionProvider = sessionProvider,
                        clientId = clientId
                    )
                )
                // Set only once every step above has succeeded.
                isInitialized = true
                promise.resolve(true)
            } catch (e: Exception) {
                // Any failure in the steps above, including the casts, rejects with
                // INITIALIZATION_ERROR and the exception.
                promise.reject("INITIALIZATION_ERROR", e)
            }
        }
    }

    @ReactMethod
    fun invalidateSession(promise: Promise) {
        if (!checkIfInitialized(promise)) return
        coroutineScope.launch {
            try {
                // Goes through the session manager, while logout goes through the authorizer built
                // on that same manager.
                sessionService.invalidateSession()
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun isSessionValid(promise: Promise) {
        if (!checkIfInitialized(promise)) return
        coroutineScope.launch {
            try {
                val isValid = sessionService.isSessionValid()
                promise.resolve(isValid)
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun login(mode: String, requiredPrompts: ReadableArray, promise: Promise) {
        if (!checkIfInitialized(promise)) return
        coroutineScope.launch {
            try {
                val mediationMode = getMediationMode(mode)
                val prompts = getPromptList(requiredPrompts)
                // Required prompts are only passed on when a legacy credential was reaped.
                if (reapResult != null) {
                    authenticationService.authorize(mediationMode, prompts)
                } else {
                    authenticationService.authorize(mediationMode, emptyArray())
                }
                promise.resolve(true)
            } catch (e: IllegalArgumentException) {
                promise.reject("INVALID_PROMPT", "Invalid Prompt value provided: ${e.message}")
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun logout(promise: Promise) {
        if (!checkIfInitialized(promise)) return

        coroutineScope.launch {
            try {
                authenticationService.logout()
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        // Cancels this scope and the coroutines still running in it. Later calls to initialize
        // build a new scope.
        coroutineScope.cancel()
        // Detaches the listener that the init block registered.
        reactApplicationContext.removeLifecycleEventListener(this)
    }

    private fun configureClient(
        serviceUrl: String,
        clientId: String,
        builder: DefaultClientBuilder,
    ) {
        builder.serviceUrl = serviceUrl
        builder.clientId = clientId
        // In the nested lambda, this is the SecurityPolicyBuilder.
        builder.securityPolicy {
            configureSecurityPolicy(this)
        }
    }

    private fun configureSecurityPolicy(builder: SecurityPolicyBuilder) {
        // Turns off the user-presence requirement in the client's security policy.
        builder.disableUserPresence()
    }

    private fun configureRaeToken(
        baseUrl: String,
        serviceId: String,
        module: IDSDKModule,
        builder: ConfigurationBuilder,
    ) {
        builder.baseUrl = baseUrl
        builder.service = serviceId
        builder.scope = module.tokenScopes
        // The token expiry is fixed at one hour and is not read from the config map.
        builder.expiryTime = Expiration.ONE_HOUR
    }
}
