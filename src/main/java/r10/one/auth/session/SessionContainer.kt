/*
 * Keeps one authentication session for a Client and hands it out, so that concurrent callers share
 * one request. Calls enter through session(), which opens a telemetry span and runs
 * obtainSessionWithMediation. From there, MediationWrapper's obtainWithMediation and actualize
 * apply a 30 second limit and store the result in currentSession. obtainSession first awaits
 * inFlightSessionRequest, the Deferred another caller has published, and reuses that session when
 * it matches. Otherwise it runs the new request under a mutex and publishes its own Deferred.
 * After actualize, a job in coroutineScope checks the session every minute and refreshes its
 * tokens, and each newer job cancels the older one.
 */
package r10.one.auth.session

import kotlinx.coroutines.CoroutineScope
import r10.one.auth.Client
import r10.one.auth.SessionRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import r10.one.auth.ErrorCode
import r10.one.auth.FailedConditionError
import r10.one.auth.PendingSession
import r10.one.auth.Session
import r10.one.auth.TimeoutError
import r10.one.auth.UserPresenceRequiredError
import r10.one.auth.internal.coroutines.getOrNull
import r10.one.auth.internal.coroutines.retry
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import androidx.fragment.app.FragmentActivity
import r10.one.auth.internal.refreshIntelligently
import r10.one.auth.telemetry.traceException

/**
 * The client's tracer and scope are reused; refreshTtlPercentage is the threshold both for reusing
 * a session as it is and for the background refresh loop.
 */
public fun sessionContainer(
    client: Client,
    defaultSessionRequest: SessionRequest = SessionRequest.DEFAULT,
    userPresenceMethod: UserPresenceMethod? = null,
    refreshTtlPercentage: Double = 80.0,
    coroutineScope: CoroutineScope = client.coroutineScope,
): SessionProvider = SessionContainer(
    client = client,
    telemetryTracer = client.telemetryTracer,
    defaultSessionRequest = defaultSessionRequest,
    userPresenceMethod = userPresenceMethod,
    refreshTtlPercentage = refreshTtlPercentage,
    coroutineScope = coroutineScope,
)

internal class SessionContainer(
    internal val client: Client,
    override val defaultSessionRequest: SessionRequest,
    internal val userPresenceMethod: UserPresenceMethod?,
    internal val refreshTtlPercentage: Double,
    override val coroutineScope: CoroutineScope,
    override val telemetryTracer: TelemetryTracer,
    override val clientId: String = client.clientId,
) : SessionProvider {

    // Read by the session property without holding the mutex, so writes from other coroutines must
    // be visible at once.
    @Volatile
    internal var currentSession: Session? = null
    // Deferred of the request now running, which concurrent callers await instead of starting
    // another. It is set by obtainSession and awaitSession, cleared when they get a result, and
    // also dropped by requestUserPresence.
    @Volatile
    internal var inFlightSessionRequest: Deferred<Session>? = null

    /** The job that keeps the current session's tokens fresh; a new session replaces it. */
    private var refreshJob: Job? = null
        set(value) {
            // Cancelling the old job before storing the new one leaves at most one loop assigned
            // here running.
            field?.cancel()
            field = value
        }
    private val obtainSessionMutex = Mutex()

    private suspend fun obtainSession(request: SessionRequest, block: suspend () -> Session): Session {
        // A caller arriving during another request takes that session if it covers its own
        // request; a mismatching session falls through to a new request under the lock.
        retryWaitForInFlightSession()?.let { if (it.matchRequest(request)) return it }

        obtainSessionMutex.withLock {
            return coroutineScope {
                // Started with async so the Deferred can be published before it is awaited.
                val newSessionRequest = async { block() }
                inFlightSessionRequest = newSessionRequest
                // Cleared once the result arrives, so later callers don't await a finished
                // request.
                val newSessionResult = newSessionRequest.await().also { inFlightSessionRequest = null }
                newSessionResult.also { currentSession = it }
            }
        }
    }

    // Awaits whatever request is in flight through retry, with at most 3 retries; the predicate
    // rejects FailedConditionError and any Error. With nothing in flight the block returns null,
    // so obtainSession goes straight to the lock.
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
        // Only the 30 second limit surfaces as TimeoutError; other cancellations propagate.
        withTimeout(30_000L) { block() }
    } catch (e: TimeoutCancellationException) {
        throw TimeoutError(
            code = ErrorCode.IDTO0007,
            message = "The set timeout for this function has run out",
            cause = e
        )
    }

    // A revoked session is hidden here but stays in currentSession.
    override val session: Session?
        get() = currentSession?.takeIf { !it.revoked }

    override suspend fun session(mediation: SessionMediationOptions, request: SessionRequest?) =
        startSpanAndReturn(
            spanName = SpanNames.SESSION_HIGH_LEVEL,
            layer = SdkLevel.HIGH_LEVEL,
            clientId = clientId,
        ) {
            obtainSessionWithMediation(it, mediation, request)
        }

    /**
     * Runs [block] in a new span that is current for the block; a failure is traced on the span,
     * which is ended on every path.
     */
    private suspend fun <T> startSpanAndReturn(
        spanName: SpanNames,
        layer: SdkLevel,
        clientId: String? = null,
        block: suspend (Span) -> T,
    ): T {
        val span = telemetryTracer.createSpan(spanName, layer, clientId)
        return try {
            // Making the span current lets work inside the block that reads Context.current() see
            // it as parent.
            withContext(Context.current().with(span).asContextElement()) {
                block(span)
            }
        } catch (e: Exception) {
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    /**
     * Requests a session through the browser with [activity], deduplicated with other requests
     * and limited in time like every session request.
     */
    internal suspend fun requestInteractiveSession(
        activity: FragmentActivity,
        wrapper: MediationWrapper,
        context: CoroutineContext,
        span: Span,
        container: SessionContainer,
    ): Session = wrapper.obtainWithMediation {
        SessionContainerMediationWrapperObtainInteractiveSession(activity, wrapper, context, span, container)()
    }

    /** The session tokens are refreshed whenever less than [percentage] of their TTL is left. */
    private fun refreshSessionTokens(session: Session, percentage: Double, scope: CoroutineScope): Job =
        scope.launch {
            // Ends when the scope is cancelled, when the refreshJob setter replaces this job, or
            // once the session is no longer valid.
            while (isActive && session.valid) {
                if (!session.hasTtlPercentageLeft(percentage)) {
                    // runCatching keeps a failed refresh from ending the loop; it is tried again
                    // at the next check, 60,000 ms later.
                    runCatching { session.refreshIntelligently() }
                }
                delay(REFRESH_CHECK_INTERVAL_MS)
            }
        }

    /** Refreshes [lastSession], or requires a login when it can no longer be refreshed. */
    internal suspend fun timeoutSession(lastSession: Session, parentSpan: Span): Session =
        refreshOrRequireLogin(lastSession, parentSpan)

    private companion object {
        const val REFRESH_CHECK_INTERVAL_MS = 60_000L
    }

    // Carries one call's mediation options and request. It is inner so its methods act on the
    // container's session state, and changes make copies.
    internal inner class MediationWrapper(
        val mediation: SessionMediationOptions,
        val request: SessionRequest,
        val retryMediation: Boolean = true,
    ) {
        fun withRequest(request: SessionRequest) = MediationWrapper(mediation, request, retryMediation)
        fun doNotRetryMediationAgain() = MediationWrapper(mediation, request, false)

        suspend fun requestUserPresence() {
            if (userPresenceMethod?.requestUserPresence() == true) {
                // Dropping the reference, without cancelling it, keeps the next obtainSession from
                // reusing a request begun before the user was present.
                inFlightSessionRequest = null
            } else {
                // Reached when no userPresenceMethod is set or it reports false.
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
            // The 30 second limit covers waiting on an in-flight request and on the mutex as well
            // as the block.
            runTimeoutable {
                obtainSession(request, block = block)
            } ?: throw FailedConditionError(
                message = "Unable to mediate session request",
                code = ErrorCode.IDMD0010
            )
        }

        suspend fun obtainInteractiveSession(): Session = coroutineScope {
            try {
                this@SessionContainer.obtainInteractiveSession(this@MediationWrapper)
            } catch (e: FailedConditionError) {
                // Example: the first attempt throws FailedConditionError, a copy with
                // retryMediation false tries again, and a second failure is rethrown, so there are
                // at most two attempts.
                if (!retryMediation) throw e
                doNotRetryMediationAgain().obtainInteractiveSession()
            }
        }

        suspend fun PendingSession.actualize(): Session = startSpanAndReturn(
            spanName = SpanNames.SESSION_ACTUALIZE,
            layer = SdkLevel.HIGH_LEVEL,
        ) {
            runTimeoutable {
                // This path skips the mutex and the in-flight Deferred. The result becomes the
                // current session and starts a new refresh loop, and the refreshJob setter cancels
                // the previous one.
                SessionContainerMediationWrapperActualize(it, this@SessionContainer, this@actualize, this@MediationWrapper)().apply {
                    currentSession = this
                    refreshJob = refreshSessionTokens(this, refreshTtlPercentage, coroutineScope)
                }
            } ?: throw FailedConditionError(
                message = "Unable to mediate session request",
                code = ErrorCode.IDMD0009
            )
        }
    }
}
