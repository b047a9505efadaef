/*
 * Converts exceptions from Ktor HTTP calls and JSON decoding into the library's typed errors, each
 * tagged with an ErrorCode. fromDiscoveryError first checks the exception type of a failed
 * discovery request. For an HTTP response that was not a socket timeout, it passes the exception
 * on to fromKtorError. Exceptions of any other type are returned unchanged.
 */
package r10.one.auth

import java.net.SocketTimeoutException

import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException

import io.ktor.http.HttpStatusCode

import kotlinx.serialization.SerializationException

/**
 * Maps by HTTP status: 400 and 401 become InvalidSessionError, 408 TimeoutError and 429
 * TooManyAttemptsError. Any other status, e.g. 503, becomes a ServerError that carries that status
 * value.
 */
internal fun ResponseException.fromKtorError(): Exception {
    return when (response.status) {
        HttpStatusCode.Unauthorized, HttpStatusCode.BadRequest -> InvalidSessionError(
            code = ErrorCode.IDIS0001,
            error = "API failed with status code ${response.status.value}",
            cause = this
        )

        HttpStatusCode.RequestTimeout -> TimeoutError(
            code = ErrorCode.IDTO0004,
            message = "Request time out occurred",
            cause = this
        )

        HttpStatusCode.TooManyRequests -> TooManyAttemptsError(
            code = ErrorCode.IDTM0001,
            message = "Request rejected due to too many attempts",
            cause = this
        )

        else -> ServerError(
            code = ErrorCode.IDSE0002,
            statusCode = response.status.value,
            cause = this,
            message = "The server failed to handle the request (status code = ${response.status.value})"
        )
    }
}

internal fun Exception.fromDiscoveryError(baseUrl: String): Exception = when (this) {
    is SerializationException -> ServiceDiscoveryError(
        code = ErrorCode.IDSD0003,
        message = "Unable to serialize the discovery result",
        endpoint = baseUrl,
        cause = this
    )

    is SocketTimeoutException -> TimeoutError(
        code = ErrorCode.IDTO0001,
        message = "Time out occurred at discovery socket",
        cause = this
    )

    is HttpRequestTimeoutException -> TimeoutError(
        code = ErrorCode.IDTO0002,
        message = "Time out occurred at discovery endpoint",
        cause = this
    )

    is ResponseException -> {
        // Looks three cause levels deep for a wrapped socket timeout. If the chain is shorter,
        // this yields null and the check below fails.
        val socketTimeoutException = this.cause?.cause?.cause
        if (socketTimeoutException is SocketTimeoutException) {
            TimeoutError(
                code = ErrorCode.IDTO0003,
                message = "Time out occurred at discovery socket response",
                cause = SocketTimeoutException(this.message)
            )
        } else {
            // Responses that are not timeouts get the status-based mapping.
            fromKtorError()
        }
    }

    else ->
        this
}
