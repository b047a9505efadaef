package r10.one.auth.providers

import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import r10.one.auth.ExpiringArtifact
import r10.one.auth.FailedConditionError
import r10.one.auth.GuestLoginError
import r10.one.auth.NetworkError
import r10.one.auth.Session
import r10.one.auth.UserCancelledError
import r10.one.auth.lastMediatedSecondsAgo
import r10.one.auth.fetchers.ArtifactDescriptor
import r10.one.auth.fetchers.ArtifactFetcher
import r10.one.auth.internal.secondsLeft
import r10.one.auth.internal.splitToPair
import r10.one.auth.internal.ttlPercentageLeft
import r10.one.auth.internal.coroutines.RetryResult
import r10.one.auth.internal.coroutines.StopRetryException
import r10.one.auth.internal.coroutines.asFailureResult
import r10.one.auth.internal.coroutines.asSuccessResult
import r10.one.auth.internal.coroutines.compress
import r10.one.auth.internal.coroutines.getOrThrow
import r10.one.auth.internal.coroutines.listener
import r10.one.auth.internal.coroutines.onFailure
import r10.one.auth.session.MediationMode
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.session.SessionProvider
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceException

/**
 * Base implementation of [ArtifactProvider], that provides a mechanism to manage the
 * lifecycle of an artifact. Checks for expiry can be made by calling the [getArtifact] method.
 * Artifacts can be fetched by calling the [artifact] method. If the artifact has become invalid, or
 * is about to expire, this class is responsible for fetching a new one without external intervention.
 */
abstract class FreshArtifactProvider<A: ExpiringArtifact, F : ArtifactFetcher<A>>(
    options: FreshArtifactOptions<A, F>
) : ArtifactProvider<A>, Closeable {

    internal var span: Span? = null

    private val sessionProvider: SessionProvider = options.sessionProvider
    internal val fetcher: F = options.fetcher
    private val coroutineScope: CoroutineScope = sessionProvider.coroutineScope

    /**
     * Refresh is requested once the remaining TTL percentage drops below this value.
     * A value of 100 or more always requests a refresh.
     */
    internal val refreshTtlPercentage: Double = options.refreshTtlPercentage

    /**
     * An artifact with fewer seconds left than this is treated as expiring soon.
     */
    internal val minSecondsBeforeBlockingRefresh = options.minSecondsBeforeBlockingRefresh

    private val clientId = sessionProvider.clientId
    internal val _descriptor: ArtifactDescriptor<A> = fetcher.descriptor
    private val tracer: TelemetryTracer = sessionProvider.telemetryTracer

    /**
     * State of the artifact. Could be valid or error or not yet loaded. This state drives the
     * business logic within this class. The logic aims to update the artifact to the requested
     * values, whenever there is a request to do so. These requests can be seen in the
     * [ArtifactStateChangeRequest] object.
     */
    internal val artifactState = MutableStateFlow<ArtifactState<A>>(ArtifactState.None)

    /** Send requests (above) to this channel
     */
    private val artifactStateChannel = Channel<ArtifactStateChangeRequest>(5)
    private val artifactStateSend = artifactStateChannel as SendChannel<ArtifactStateChangeRequest>
    /**
     * Requests are compressed into UpdateIfNeeded, so several queued requests can reach the fetch
     * loop as a single request with NO_MEDIATION instead of the mediation they asked for.
     */
    private val artifactStateInbox =
        (artifactStateSend as ReceiveChannel<ArtifactStateChangeRequest>).compress(coroutineScope, compress = ArtifactStateMerger)

    /**
     * Single consumer of the request inbox; every fetch runs here one at a time, so concurrent
     * callers share one fetch instead of racing. It loops until close() cancels it.
     */
    private val fetchJob: Job = coroutineScope.launch(Dispatchers.Default) {
        LocalLog.d { "[${_descriptor.humanizedName}] Starting initial fetch" }
        var currentState: ArtifactState<A> = ArtifactState.None
        artifactState.value = currentState

        requireNotNull(artifactStateInbox) { "Artifact state inbox was null" }

        while (true) {
            val changeRequest = artifactStateInbox.receive()
            LocalLog.d { "[${_descriptor.humanizedName}] Artifact State Inbox event received" }
            span?.addEvent("flowInboxReceivedNewRequest")
            val shouldRefreshResult = shouldRefresh(
                currentState,
                changeRequest
            )
            LocalLog.d { "[${_descriptor.humanizedName}] Artifact change request: $changeRequest. Will refresh: $shouldRefreshResult" }

            // INVALIDATE clears both the local and the published state before refetching, so
            // waiters do not see the stale artifact whose session is no longer valid.
            if (shouldRefreshResult == ShouldRefreshResult.INVALIDATE) {
                // cause a reload
                currentState = ArtifactState.None
                resetArtifactState()
            }
            // IGNORE leaves the published state untouched. A waiter that reset the state to None
            // keeps waiting until some later request causes a fetch.
            if (shouldRefreshResult != ShouldRefreshResult.IGNORE) {
                val newState = retryFetch(changeRequest.mediation)
                LocalLog.d { "[${_descriptor.humanizedName}] Updated to ${newState.getTypeString()}" }
                currentState = newState
                artifactState.value = newState
                LocalLog.d { "[${_descriptor.humanizedName}] Fetch done" }
            }
        }
    }

    /** Fetch the artifact, retrying up to three times on unexpected errors. */
    private suspend inline fun retryFetch(
        mediation: SessionMediationOptions = SessionMediationOptions.NO_MEDIATION
    ): ArtifactState<A> {
        val logPrefix = _descriptor.humanizedName.splitToPair('@').first
        return runCatching {
            LocalLog.d { "[${_descriptor.humanizedName}] Trying to fetch artifact" }
            listener?.logReceived("[$logPrefix] Trying to fetch artifact")
            var attempt = 1
            var retryResult: RetryResult<ArtifactState<A>>
            while (true) {
                val message = if (attempt == 1) {
                    "* [$logPrefix] Logic try $attempt"
                } else {
                    "* [$logPrefix] Logic try $attempt after 500 ms"
                }
                listener?.logReceived(message)
                if (android.util.Log.isLoggable("r10.one.auth.retry", android.util.Log.DEBUG)) {
                    android.util.Log.println(android.util.Log.DEBUG, "r10.one.auth.retry", message)
                }
                // Known failures (stop-retry, network, guest login, user cancel) end the loop at
                // once. Only other exceptions are retried, up to three attempts in all, with 500
                // ms between them.
                retryResult = try {
                    singleFetchAttempt(mediation).asSuccessResult()
                } catch (e: StopRetryException) {
                    // A FailedConditionError reaches here wrapped by trackMediationRequired, and
                    // it is unwrapped so the caller sees the original error.
                    e.wrapped.asFailureResult()
                } catch (e: NetworkError) {
                    e.asFailureResult()
                } catch (e: GuestLoginError) {
                    e.asFailureResult()
                } catch (e: UserCancelledError) {
                    e.asFailureResult()
                } catch (e: Exception) {
                    RetryAttemptFailureLogger(this, logPrefix)(e)
                    // Unexpected errors are retried after a short pause
                    if (attempt < 3) {
                        delay(500L)
                        attempt++
                        continue
                    }
                    e.asFailureResult()
                }
                break
            }
            retryResult.onFailure {
                listener?.logReceived("[$logPrefix] Unable to fetch artifact: $it")
            }.getOrThrow()
        }.onFailure {
            LocalLog.w(it.logToSpan(span)) {
                "[${_descriptor.humanizedName}] Unable to fetch artifact (top-level)"
            }
        }.let { result ->
            result.exceptionOrNull()?.let { ArtifactState.Error(it.logToSpan(span)) }
                ?: result.getOrThrow()
        }
    }

    override fun close() {
        fetchJob.cancel()
    }

    override suspend fun artifact(mediation: SessionMediationOptions): Result<A> {
        // The span is a shared field, so concurrent artifact() calls overwrite each other's span
        // and events may be recorded on the wrong one.
        span = tracer.createSpan(SpanNames.FRESH_ARTIFACT, SdkLevel.HIGH_LEVEL, clientId, noParent = true)
        return try {
            // Carries the current OpenTelemetry context into the coroutine so spans created below
            // are parented correctly.
            withContext(Context.current().asContextElement()) {
                artifactWithSpan(mediation)
            }
        } catch (e: Exception) {
            Result.failure(e.traceException(span))
        } finally {
            span?.end()
        }
    }

    override val artifact: A? get() {
        val state = artifactState.value
        // Invalidate artifact automatically on expired session
        return if (state == ArtifactState.None) {
            null
        } else if (state is ArtifactState.RequireMediation || state is ArtifactState.Error) {
            resetArtifactState()
            null
        } else if (!(state as ArtifactState.Valid<A>).sourceSession.valid) {
            LocalLog.d { "[${_descriptor.humanizedName}] (Invalidated) Requesting refresh without mediation" }
            resetArtifactState()
            null
        } else {
            state.artifact
        }
    }

    internal fun requestArtifactStateChange(request: ArtifactStateChangeRequest) {
        // trySend drops the request when the buffer of 5 is full. Only a closed channel is treated
        // as an error.
        artifactStateSend.trySend(request).onClosed {
            throw IllegalStateException(
                "Artifact State Channel should not be closed",
                it).traceException(span)
        }
    }

    internal fun resetArtifactState() {
        artifactState.value = ArtifactState.None
    }

    /**
     * Returns the artifact for the requested mediation. Each brief refers to the case handled
     * before the artifact is returned.
     */
    internal suspend fun waitForValidArtifactSafe(
        mediation: SessionMediationOptions
    ): Result<A> {
        /**
         * Brief 1:
         * The brief is "ALWAYS"
         * This logic will map the request to a [ArtifactStateChangeRequest.UpdateWithMediation] call
         * and then wait for a recently mediated valid artifact
         */
        if (mediation.mode === MediationMode.ALWAYS) {
            LocalLog.d { "[${_descriptor.humanizedName}] This request will mediate, because ALWAYS mediation is requested. " }

            // Clearing the state first makes the waiter ignore the cached artifact and block until
            // the fetch loop publishes a new one.
            resetArtifactState()
            requestArtifactStateChange(
                ArtifactStateChangeRequest.UpdateWithMediation(
                    mediation
                )
            )
            span?.addEvent("flowWaitWithAlwaysMediation")
            return waitForValidArtifactSafe {
                // Accepts only an artifact whose session was mediated less than 30 seconds ago, so
                // a result from an earlier non-mediated fetch is rejected.
                it.sourceSession.valid && it.sourceSession.lastMediatedSecondsAgo < 30L
            }
        }
        /**
         * Brief 2:
         * Whatever the brief is, we try to check in the context if there is any cached artifact.
         */
        val cachedArtifact = artifact
        /**
         * Brief 2.1.:
         * Check the artifact is valid, but about to expire
         */
        if (cachedArtifact != null && cachedArtifact.expiresSoon()) {
            LocalLog.d {
                "[${_descriptor.humanizedName}] Artifact found in cache, but is about to expire. " +
                        "Updating this artifact using" + "mediation mode = ${mediation.mode}"
            }
            // Only an artifact with under minSecondsBeforeBlockingRefresh seconds left is
            // refetched while the caller waits. Otherwise the cached one is returned below.
            resetArtifactState()
            requestArtifactStateChange(
                ArtifactStateChangeRequest.UpdateWithMediation(
                    mediation
                )
            )
            span?.addEvent("flowWaitWithArtifactAboutToExpire")
            return waitForValidArtifactSafe {
                it.sourceSession.valid && !it.artifact.expiresSoon()
            }
        }
        if (cachedArtifact != null) {
            /**
             * Brief 2.2.:
             * A valid artifact that does not expire soon has been found, so it is returned
             * as opposed to requesting a new one
             */
            listener?.logReceived(
                "[${_descriptor.humanizedName}] Retrieving artifact from cache"
            )
            span?.addEvent("flowWaitReturnCachedArtifact")
            return Result.success(cachedArtifact)
        }
        /**
         * Brief 3:
         * No cached artifact, so the artifact has to be fetched using the underlying object.
         * We request an immediate refresh using the request ([ArtifactStateChangeRequest]) object.
         * This request is sent to [artifactStateSend]. As soon as the request is received from
         * the inbox, the logic inside [fetchJob] will react to this request, and fetch using
         * [retryFetch], the artifact by calling [singleFetchAttempt], then write to [artifactState]
         */
        LocalLog.d {
            "[${_descriptor.humanizedName}] Artifact not found yet, retrieving a new artifact using mediation mode = ${mediation.mode}"
        }
        requestArtifactStateChange(
            ArtifactStateChangeRequest.UpdateWithMediation(mediation)
        )
        span?.addEvent("flowWaitGettingNewArtifactSinceNoneWasFound")
        return waitForValidArtifactSafe {
            it.sourceSession.valid
        }
    }

    /**
     * Waits on the IO dispatcher until the artifact state is valid and accepted by [isValid], or failed.
     */
    private suspend inline fun waitForValidArtifactSafe(
        crossinline isValid: (ArtifactState.Valid<A>) -> Boolean
    ): Result<A> = withContext(Dispatchers.IO) {
        waitForValidArtifact { isValid(it) }
    }

    /**
     * Take the [artifactState] value, and wait until it holds a valid artifact accepted by
     * [isValid], or an error.
     */
    private suspend inline fun waitForValidArtifact(
        isValid: (ArtifactState.Valid<A>) -> Boolean
    ): Result<A> {
        while (true) {
            // Blocks until a non-None state is published. A fresh None set by a caller is skipped,
            // so the wait lasts until the fetch loop writes its next result.
            val state = artifactState.filter { it != ArtifactState.None }.first()
            @Suppress("UNCHECKED_CAST")
            when (state) {
                is ArtifactState.Error -> {
                    span?.addEvent("flowArtifactInvalidWithError")
                    return Result.failure(state.throwable.logToSpan(span))
                }

                is ArtifactState.RequireMediation -> {
                    span?.addEvent("flowArtifactInvalidWithMediation")
                    return Result.failure(state.throwable.logToSpan(span))
                }

                is ArtifactState.Valid<*> -> {
                    if (isValid(state as ArtifactState.Valid<A>)) {
                        span?.addEvent("flowValidArtifact")
                        return Result.success(state.artifact)
                    } else {
                        // A Valid state that fails the caller's check is cleared and a refresh is
                        // queued; the loop then waits for the next published state. If every fetch
                        // keeps failing the check, this loop does not end on its own.
                        resetArtifactState()
                        requestArtifactStateChange(
                            ArtifactStateChangeRequest.ForceRefresh(SessionMediationOptions.NO_MEDIATION)
                        )
                    }
                }

                else -> {}
            }
        }
    }

    internal fun ExpiringArtifact.expiresSoon() =
        secondsLeft < minSecondsBeforeBlockingRefresh

    private fun shouldRefresh(
        currentState: ArtifactState<A>,
        changeRequest: ArtifactStateChangeRequest
    ): ShouldRefreshResult {
        if (changeRequest is ArtifactStateChangeRequest.ForceRefresh) {
            return ShouldRefreshResult.REFRESH
        }
        // ALWAYS mediation refetches even when a valid artifact is held.
        if (changeRequest.mediation.mode === MediationMode.ALWAYS) {
            return ShouldRefreshResult.REFRESH
        }
        if (currentState === ArtifactState.None
            || currentState is ArtifactState.RequireMediation
            || currentState is ArtifactState.Error
        ) {
            return ShouldRefreshResult.REFRESH
        }
        currentState as ArtifactState.Valid<A>
        if (!currentState.sourceSession.valid) {
            // A held artifact whose source session has become invalid is discarded and refetched.
            return ShouldRefreshResult.INVALIDATE
        }
        val artifact = currentState.artifact
        val refreshTtlPercentage = this.refreshTtlPercentage
        // We want to refresh, as long as TTL is used (< 100%), and TTL percentage remaining is less than refreshTtlPercentage
        if (refreshTtlPercentage < 100.0 && artifact.ttlPercentageLeft >= refreshTtlPercentage && !artifact.expiresSoon()) {
            return ShouldRefreshResult.IGNORE
        }
        return ShouldRefreshResult.REFRESH
    }

    /**
     * Fetch a single time, without retrying.
     * A [FailedConditionError] is rethrown as [StopRetryException].
     */
    private suspend inline fun singleFetchAttempt(
        mediation: SessionMediationOptions
    ): ArtifactState<A> {
        return trackMediationRequired {
            LocalLog.d { "[${_descriptor.humanizedName}] single fetch - Start" }
            val localSession = sessionProvider.session(mediation)

            LocalLog.d { "[${_descriptor.humanizedName}] single fetch - Session retrieved" }
            // The fetcher call is limited to 60 seconds. The timeout's exception is not one of the
            // listed types, so it is retried as an unexpected error.
            withTimeout(60_000L) {
                fetchSingleArtifact(localSession)
            }
        }
    }

    private inline fun trackMediationRequired(block: () -> ArtifactState<A>): ArtifactState<A> {
        try {
            return block()
        } catch (e: FailedConditionError) {
            throw StopRetryException(e)
        }
    }

    private enum class ShouldRefreshResult {
        IGNORE, REFRESH, INVALIDATE
    }

    /**
     * Requests to change the artifact state, with the mediation to use.
     */
    internal sealed class ArtifactStateChangeRequest {
        abstract val mediation: SessionMediationOptions

        object UpdateIfNeeded : ArtifactStateChangeRequest() {
            override val mediation: SessionMediationOptions
                get() = SessionMediationOptions.NO_MEDIATION

            override fun toString(): String = "UpdateIfNeeded"
        }

        /**
         * Its toString reads UpdateWithMediation, so the two request types cannot be told apart in
         * logs.
         */
        data class ForceRefresh(
            override val mediation: SessionMediationOptions
        ) : ArtifactStateChangeRequest() {
            override fun toString(): String = "UpdateWithMediation(mode=${mediation.mode})"
        }

        data class UpdateWithMediation(
            override val mediation: SessionMediationOptions
        ) : ArtifactStateChangeRequest() {
            override fun toString(): String = "UpdateWithMediation(mode=${mediation.mode})"
        }
    }

    /**
     * The artifact can either be fetched, have failed fetching, but can be prompted to fetch again,
     * or have failed, but can not be prompted to fetch again.
     */
    internal sealed class ArtifactState<out A: ExpiringArtifact> {
        /** fetching failed, prompt to fetch again */
        data class RequireMediation(val throwable: Throwable): ArtifactState<Nothing>()
        /** tried to fetch and it failed */
        data class Error(val throwable: Throwable): ArtifactState<Nothing>()
        /** fetch has not even started yet, or the state was reset */
        object None: ArtifactState<Nothing>()
        /** fetch succeeded */
        data class Valid<T: ExpiringArtifact>(val artifact: T, val sourceSession: Session): ArtifactState<T>()

        fun getTypeString(): String {
            return when (this) {
                is None -> "None"
                is RequireMediation -> "RequireMediation $throwable"
                is Valid -> "Valid"
                is Error -> "Error $throwable"
            }
        }
    }
}
