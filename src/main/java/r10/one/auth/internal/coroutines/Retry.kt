package r10.one.auth.internal.coroutines

import r10.one.auth.internal.Log

/**
 * Runs [operation] up to [maxRetries] times while its failure passes [predicate]; a failure that
 * does not, or the last one, is returned as [RetryResult.Failure].
 */
internal suspend inline fun <T> retry(
    name: String,
    maxRetries: Int,
    predicate: (Throwable) -> Boolean,
    operation: () -> T,
): RetryResult<T> {
    var attempt = 1
    while (true) {
        try {
            return operation().asSuccessResult()
        } catch (e: Exception) {
            Log.d("r10.one.auth.retry") { "* [$name] try $attempt failed: $e" }
            // maxRetries counts all calls, not just retries. With 3 there are at most 3 calls, and
            // with 1 or less there is one. The calls run back to back, and only Exception is
            // caught.
            if (attempt >= maxRetries || !predicate(e)) return e.asFailureResult()
        }
        attempt++
    }
}
