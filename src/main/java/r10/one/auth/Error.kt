package r10.one.auth

import java.net.SocketTimeoutException

import kb.B_2
import kb.v_2

import io.ktor.http.HttpStatusCode

import kotlinx.serialization.SerializationException

internal fun B_2.fromKtorError(): Exception {
    // Two statuses share the invalid-session mapping; every unlisted status becomes ServerError,
    // with the status text as reason.
    return when (a().f()) {
        HttpStatusCode.Companion.U(), HttpStatusCode.Companion.i() -> InvalidSessionError(
            code = ErrorCode.IDIS0001,
            message = "API failed with status code ${a().f().e0()}",
            cause = this
        )

        HttpStatusCode.Companion.J() -> TimeoutError(
            code = ErrorCode.IDTO0004,
            message = "Request time out occurred",
            cause = this
        )

        HttpStatusCode.Companion.T() -> TooManyAttemptsError(
            code = ErrorCode.IDTM0001,
            message = "Request rejected due to too many attempts",
            cause = this
        )

        else -> ServerError(
            code = ErrorCode.IDSE0002,
            reason = a().f().e0(),
            cause = this,
            message = "The server failed to handle the request (status code = ${a().f().e0()})"
        )
    }
}

/**
 * Branches are tried in order, and any unmatched exception is returned unchanged.
 */
internal fun Exception.fromDiscoveryError(baseUrl: String): Exception = when (this) {
    is SerializationException -> ServiceDiscoveryError(
        code = ErrorCode.IDSD0003,
        reason = "Unable to serialize the discovery result",
        baseUrl = baseUrl,
        cause = this
    )

    is SocketTimeoutException -> TimeoutError(
        code = ErrorCode.IDTO0001,
        message = "Time out occurred at discovery socket",
        cause = this
    )

    is v_2 -> TimeoutError(
        code = ErrorCode.IDTO0002,
        message = "Time out occurred at discovery endpoint",
        cause = this
    )

    is B_2 -> {
        // Only a SocketTimeoutException exactly three causes deep counts as a response timeout; at
        // any other depth the status-code mapping applies.
        val socketTimeoutException = this.cause?.cause?.cause
        if (socketTimeoutException is SocketTimeoutException) {
            // The new cause carries this exception's message rather than the nested timeout
            // itself.
            TimeoutError(
                code = ErrorCode.IDTO0003,
                message = "Time out occurred at discovery socket response",
                cause = SocketTimeoutException(this.message)
            )
        } else {
            fromKtorError()
        }
    }

    else ->
        this
}
