package r10.one.auth

import io.opentelemetry.api.trace.Span
import pb.b
import qb.c_2
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.traceResponse
import tb.c

/**
 * Sends the token revocation request and returns the traced response, throwing if the response
 * reports an error.
 */
internal suspend fun SessionImpl.revokeTokenRequest(span: Span): c_2 {
    val networkResponse = httpClient.b(
        revocationUrl = serviceConfiguration.revocationEndpoint,
        requestBody = c(revokeTokenBody),
        customCallObserver = revokeTokenObserver(span)
    )
    return networkResponse
        .traceResponse(span, telemetryTracer.isAllowSensitiveData)
        .throwIfError()
}
