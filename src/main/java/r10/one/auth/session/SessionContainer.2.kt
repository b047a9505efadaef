package r10.one.auth.session

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import r10.one.auth.Client
import r10.one.auth.ErrorCode
import r10.one.auth.FailedConditionError
import r10.one.auth.PendingSession
import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.TimeoutError
import r10.one.auth.UserPresenceRequiredError
import r10.one.auth.internal.coroutines.getOrNull
import r10.one.auth.internal.coroutines.retry
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer

internal class SessionContainer(
    private val client: Client,
    override val defaultSessionRequest: SessionRequest,
    private val userPresenceMethod: UserPresenceMethod?,
    private val refreshTtlPercentage: Double,
    override val coroutineScope: CoroutineScope,
    override val telemetryTracer: TelemetryTracer,
    override val clientId: String = client.clientId,
) : SessionProvider {

    @Volatile
    private var currentSession: Session? = null
    @Volatile
    private var inFlightSessionRequest: Deferred<Session>? = null
    private val obtainSessionMutex = Mutex()

    private suspend fun obtainSession(request: SessionRequest, block: suspend () -> Session): Session {
        // A caller whose request matches the session already being fetched reuses it instead of
        // starting a second fetch; a non-matching or absent result falls through to a fresh fetch.
        retryWaitForInFlightSession()?.let { if (it.matchRequest(request)) return it }

        obtainSessionMutex.withLock {
            return coroutineScope {
                val newSessionRequest = async { block() }
                // Publishing the Deferred before awaiting lets concurrent callers wait on this
                // fetch rather than queue on the mutex.
                inFlightSessionRequest = newSessionRequest
                // Cleared only after a successful await; if the fetch throws, the stale Deferred
                // stays until a later fetch or a granted user presence replaces it.
                val newSessionResult = newSessionRequest.await().also { inFlightSessionRequest = null }
                newSessionResult.also { currentSession = it }
            }
        }
    }

    private suspend fun retryWaitForInFlightSession(): Session? {
        return retry(
            name = "retryWaitForInFlightSession",
            maxRetries = 3,
            predicate = { e -> e !is FailedConditionError && e !is Error }
        ) {
            inFlightSessionRequest?.await()
        }.getOrNull()
    }

    // A cancellation caused by the timeout is reported as a TimeoutError
    private suspend fun <T> runTimeoutable(block: suspend CoroutineScope.() -> T) = try {
        // Any cancellation reaching the catch, including one from outside rather than the 30
        // second limit, surfaces as TimeoutError.
        withTimeout(30_000L) { block() }
    } catch (e: CancellationException) {
        throw TimeoutError(
            code = ErrorCode.IDTO0007,
            message = "The set timeout for this function has run out",
            exception = e
        )
    }

    override val session: Session?
        get() = currentSession?.takeIf { !it.revoked }

    override suspend fun session(mediation: SessionMediationOptions, request: SessionRequest?) =
        startSpanAndReturn(
            spanName = SpanNames.SESSION_HIGH_LEVEL,
            layer = SdkLevel.HIGH_LEVEL,
            clientId = clientId,
        ) {
            MediationWrapper(mediation, request ?: defaultSessionRequest).obtainInteractiveSession()
        }

    private inner class MediationWrapper(
        val mediation: SessionMediationOptions,
        val request: SessionRequest,
        val retryMediation: Boolean = true,
    ) {
        fun withRequest(request: SessionRequest) = MediationWrapper(mediation, request, retryMediation)
        fun doNotRetryMediationAgain() = MediationWrapper(mediation, request, false)

        suspend fun requestUserPresence() {
            if (userPresenceMethod?.requestUserPresence() == true) {
                // After presence is granted, dropping the in-flight fetch stops later callers from
                // reusing a result obtained before presence was confirmed.
                inFlightSessionRequest = null
            } else {
                throw UserPresenceRequiredError(
                    message = "Retrieving user presence was not successful",
                    code = ErrorCode.IDUP0004,
                )
            }
        }

        suspend fun obtainWithMediation(block: suspend () -> Session) = startSpanAndReturn(
            spanName = SpanNames.OBTAIN_WITH_MEDIATION,
            layer = SdkLevel.HIGH_LEVEL,
        ) {
            runTimeoutable {
                when (mediation) {
                    SessionMediationOptions.SESSION_USER_PRESENCE -> {
                        requestUserPresence()
                        obtainSession(request, block = block)
                    }
                    SessionMediationOptions.SESSION_REAUTH -> {
                        obtainSession(request, block = block)
                    }
                }
            } ?: throw FailedConditionError(
                message = "Unable to mediate session request",
                code = ErrorCode.IDMD0010
            )
        }

        suspend fun obtainInteractiveSession(): Session = coroutineScope {
            try {
                obtainWithMediation { client.startSession(request).actualize() }
            } catch (e: FailedConditionError) {
                // Mediation is retried only once: the retry wrapper has retryMediation false, so a
                // second FailedConditionError propagates.
                if (!retryMediation) throw e
                doNotRetryMediationAgain().obtainInteractiveSession()
            }
        }

        suspend fun PendingSession.actualize(): Session = startSpanAndReturn(
            spanName = SpanNames.SESSION_ACTUALIZE,
            layer = SdkLevel.HIGH_LEVEL,
        ) {
            runTimeoutable {
                client.actualize(this@actualize, retryThrowOnUnrecognized = false).apply {
                    // Stored before the refresh job starts so the job and readers of session see
                    // the new session at once.
                    currentSession = this
                    // Assigning refreshJob replaces the client's refresh job for every new
                    // session.
                    client.refreshJob = client.refreshSessionTokens(this, refreshTtlPercentage, coroutineScope)
                }
            } ?: throw FailedConditionError(
                message = "Unable to mediate session request",
                code = ErrorCode.IDMD0009
            )
        }
    }
}
