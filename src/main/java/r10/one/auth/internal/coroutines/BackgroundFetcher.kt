/*
 * Runs a suspending provider in the background as soon as an instance is built, retrying some
 * failures, and lets callers read or await the result. The launched job writes into a shared state
 * flow only when a non-null value arrives; awaitValue and valueOrNull read that flow, and close
 * cancels the job.
 */
package r10.one.auth.internal.coroutines

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import r10.one.auth.ErrorCode
import r10.one.auth.GuestLoginError
import r10.one.auth.NetworkError
import r10.one.auth.TimeoutError
import r10.one.auth.UserCancelledError
import r10.one.auth.internal.Log

/**
 * Helper class to simplify creating background requests
 */
internal class BackgroundFetcher<T>(
    private val resourceName: String,
    coroutineScope: CoroutineScope = BackgroundJobScope,
    private val provider: suspend () -> T
) : Awaitable<T>, Closeable {

    /** Will be set only on success. */
    private val completedValue = MutableStateFlow<T?>(null)

    /**
     * Launched during construction, so fetching starts before any caller asks; runCatching stops
     * any throwable, including cancellation from close, from escaping, and nothing is published
     * then.
     */
    private val backgroundJob: Job = coroutineScope.launch {
        runCatching {
            listener?.logReceived("Initial obtaining $resourceName in background (on startup)")
            initialRetryGet()?.let { value ->
                completedValue.value = value
            }
        }
    }

    /**
     * Each attempt is capped at 60 seconds; the timeout exception is an Exception, so
     * initialRetryGet retries it.
     */
    private suspend fun fetchFromProvider(): T {
        return withTimeout(
            timeMillis = 60_000L
        ) {
            provider()
        }
    }

    private suspend fun initialRetryGet(): T? {

        val prefix = "Background-$resourceName"
        var attempt = 1
        val attemptLimitOnError = 3

        // Exits only by a return: on success, on a non-retried error type, or once the attempt
        // limit is reached.
        while (true) {
            val message = if (attempt == 1) {
                "* [$prefix] Logic try $attempt"
            } else {
                "* [$prefix] Logic try $attempt after 500 ms"
            }
            listener?.logReceived(message)
            Log.d("r10.one.auth.retry") { "$message" }

            try {
                return fetchFromProvider().asSuccessResult().getOrNull()
            } catch (e: StopRetryException) {
                // Ends retries at once and reports the wrapped error instead of this exception.
                android.util.Log.w("r10.one.auth.core", "Failed obtaining $resourceName in background (on startup) on attempt $attempt", e)
                return e.wrapped.asFailureResult().getOrNull()
            } catch (e: NetworkError) {
                android.util.Log.w("r10.one.auth.core", "Failed obtaining $resourceName in background (on startup) on attempt $attempt", e)
                // No retry at all
                return e.asFailureResult().getOrNull()
            } catch (e: GuestLoginError) {
                android.util.Log.w("r10.one.auth.core", "Failed obtaining $resourceName in background (on startup) on attempt $attempt", e)
                // No retry at all
                return e.asFailureResult().getOrNull()
            } catch (e: UserCancelledError) {
                android.util.Log.w("r10.one.auth.core", "Failed obtaining $resourceName in background (on startup) on attempt $attempt", e)
                // No retry at all
                return e.asFailureResult().getOrNull()
            } catch (error: Exception) {
                android.util.Log.w("r10.one.auth.core", "Failed obtaining $resourceName in background (on startup) on attempt $attempt", error)

                // Example: attempts 1 and 2 fail with a generic exception, each followed by 500
                // ms; attempt 3 fails and returns, so three provider calls and 1000 ms of waiting
                // at most.
                if (attempt >= attemptLimitOnError) {
                    return error.asFailureResult().getOrNull()
                }
                delay(500)
            }
            attempt++
        }
    }

    override suspend fun awaitValue(): T {
        // Returns an already-published value without suspending; otherwise waits up to 30 seconds
        // for a non-null value. A failed fetch never publishes, so callers then get TimeoutError
        // rather than the failure.
        return completedValue.value
            ?: withTimeoutOrNull(
                timeMillis = 30_000L
            ) {
                // Wait until a value has been published
                while (completedValue.first { it != null } == null) {
                }
                completedValue.first { it != null }
            }
            ?: throw TimeoutError(ErrorCode.IDTO0006, "Timeout while waiting for background fetching of $resourceName")
    }

    override fun close() {
        // Cancels only the fetch job; a value already published stays readable.
        backgroundJob.cancel()
    }

    override fun valueOrNull(): T? {
        return completedValue.value
    }
}
