/*
 * Runs one background session refresh under the given span and retries it only on errors of no
 * recognised kind. invoke drives refreshWithRetries, which calls session.refresh() up to three
 * times with 500 ms pauses and wraps the outcome in a RetryResult. invoke then passes success to
 * EndSpanWithOk and failure to TraceFailure, both on the same span, before getOrThrow.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.delay
import r10.one.auth.internal.coroutines.RetryResult
import r10.one.auth.internal.coroutines.StopRetryException
import r10.one.auth.internal.coroutines.asFailureResult
import r10.one.auth.internal.coroutines.asSuccessResult
import r10.one.auth.internal.coroutines.getOrThrow
import r10.one.auth.internal.coroutines.listener
import r10.one.auth.internal.coroutines.onFailure
import r10.one.auth.internal.coroutines.onSuccess
import r10.one.auth.telemetry.logToSpan

/**
 * Refreshes the session in the background, retrying failed attempts on unexpected errors
 */
internal class RefreshInBackgroundRetry(
    private val span: Span,
    private val session: SessionImpl,
) {
    suspend operator fun invoke() {
        listener?.logReceived("Refreshing session in background")

        // The tag only labels the log line written for each attempt.
        refreshWithRetries(tag = "refreshInBackground").onSuccess {
            EndSpanWithOk(span)(it)
        }.onFailure {
            TraceFailure(span)(it)
        }.getOrThrow()
    }

    private suspend fun refreshWithRetries(tag: String): RetryResult<Unit> {
        var attempt = 1
        while (true) {
            // The second wording matches the delay(500L) at the end of the loop, which runs before
            // every try after the first.
            val message = if (attempt == 1) {
                "* [$tag] Logic try $attempt"
            } else {
                "* [$tag] Logic try $attempt after 500 ms"
            }
            listener?.logReceived(message)
            // The listener gets every attempt line whenever it is set, but the platform log gets
            // it only when this tag is loggable at DEBUG.
            if (android.util.Log.isLoggable("r10.one.auth.retry", android.util.Log.DEBUG)) {
                android.util.Log.println(android.util.Log.DEBUG, "r10.one.auth.retry", message)
            }

            try {
                session.refresh()
                return Unit.asSuccessResult()
            } catch (e: StopRetryException) {
                android.util.Log.w("r10.auth.ssn", "Failed refreshing session in background on attempt $attempt", e.logToSpan(span))
                return e.wrapped.asFailureResult()
            } catch (e: NetworkError) {
                android.util.Log.w("r10.auth.ssn", "Failed refreshing session in background on attempt $attempt", e.logToSpan(span))
                return e.asFailureResult()
            } catch (e: GuestLoginError) {
                android.util.Log.w("r10.auth.ssn", "Failed refreshing session in background on attempt $attempt", e.logToSpan(span))
                return e.asFailureResult()
            } catch (e: UserCancelledError) {
                android.util.Log.w("r10.auth.ssn", "Failed refreshing session in background on attempt $attempt", e.logToSpan(span))
                return e.asFailureResult()
            } catch (e: Exception) {
                android.util.Log.w("r10.auth.ssn", "Failed refreshing session in background on attempt $attempt", e.logToSpan(span))
                // Only unexpected errors are retried, up to three attempts in total
                if (attempt >= 3) {
                    return e.asFailureResult()
                }
            }

            delay(500L)
            attempt++
        }
    }
}
