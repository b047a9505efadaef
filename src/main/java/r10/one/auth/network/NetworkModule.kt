/*
 * Configures a Ktor client with retries, a request timeout and JSON content negotiation, and turns
 * non-success responses into exceptions. Every retry decision and counted attempt passes through
 * logLine, which writes to the Android log and to the debug listener when one is set.
 */
package r10.one.auth.network

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.AttributeKey
import r10.one.auth.internal.coroutines.listener

private const val LOG_TAG = "r10.one.auth.network"

internal val noRetryResponse = setOf(HttpStatusCode.Unauthorized, HttpStatusCode.BadRequest)

/**
 * Retry errors up to [maxRetries] times. Responses with a status in [noRetryResponse] are *not* retried. 500ms pause.
 */
fun <T : HttpClientEngineConfig> HttpClientConfig<T>.retryOnNetworkError(maxRetries: Int) {

    // Per-request attribute key that holds how many retries have been prepared so far for that
    // request.
    val retryCountKey = AttributeKey<Int>("RetryCount")

    install(HttpRequestRetry) {
        retryOnServerErrors(maxRetries = maxRetries)

        modifyRequest {
            // The count starts at 0 when absent, so the first retry stores 1; with maxRetries 3
            // this logs "Failed attempt 1/4", since the denominator includes the first try.
            val newRetryCount = request.attributes.computeIfAbsent(retryCountKey) { 0 } + 1
            request.attributes.put(retryCountKey, newRetryCount)
            logLine(request.url.build(), "Failed attempt $newRetryCount/${maxRetries + 1}")
        }

        // Retries any non-2xx status except 401 and 400, so a 500 or 404 is retried.
        retryIf { request, response ->
            val shouldRetry = !response.status.isSuccess() && response.status !in noRetryResponse
            if (shouldRetry) {
                logLine(request.url, "Network retry on response: $response")
            }
            shouldRetry
        }

        retryOnExceptionIf { request, cause ->
            logLine(request.url.build(), "Network retry on exception: $cause")
            true
        }

        // Waits a fixed 500 ms between attempts, with no random jitter added.
        constantDelay(500L, 0L)
    }
}

/**
 * Logs [line] prefixed with the path of [url] and forwards it to the debug listener, if any.
 */
private fun logLine(url: Url, line: String) {
    // Only the path segments are logged, so segments v1 and token give "** [v1/token] ...".
    val message = "** [${url.segments.joinToString(separator = "/")}] $line"
    if (android.util.Log.isLoggable(LOG_TAG, android.util.Log.INFO)) {
        android.util.Log.println(android.util.Log.INFO, LOG_TAG, message)
    }
    // Skipped when no listener is set.
    listener?.logReceived(message)
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.timeout() {
    install(HttpTimeout) {
        requestTimeoutMillis = 10_000L
    }
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.jsonContent() {
    install(ContentNegotiation) {
        json()
    }
}

/**
 * Returns the same response on 2xx so calls can chain; any other status throws with an empty
 * message.
 */
fun HttpResponse.throwIfError(): HttpResponse =
    if (status.isSuccess()) this
    else
        throw ResponseException(this, "")
