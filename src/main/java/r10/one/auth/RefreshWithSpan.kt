/*
 * Refreshes a session under a tracing span. It fetches artifacts for a refresh request and fails
 * if no refresh token is returned. It then stores the new token and the updated metadata under a
 * mutex.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.sync.withLock
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.internalRefreshTokenRequest
import r10.one.auth.internal.openid.authorization.SystemClock
import r10.one.auth.internal.refreshToken
import r10.one.auth.telemetry.logToSpan

internal suspend fun SessionImpl.refreshWithSpan(span: Span): Unit = span.makeCurrent().use {
    val token = artifacts(internalRefreshTokenRequest).refreshToken
        ?: throw InvalidSessionError(
            code = ErrorCode.IDIS0008,
            error = "Invalid artifact response (missing field: refresh token)"
        ).logToSpan(span)

    // Update refresh token
    saveSessionMutex.withLock {
        // Inside the lock, the in-memory token, the refresh time and both stored entries are
        // updated together, so concurrent saves cannot interleave.
        refreshToken = token
        sessionMetadata.updateRefreshedTime(clock = SystemClock.INSTANCE)

        // Metadata is saved before the token, so a failed second save leaves new metadata beside
        // the previously stored token.
        sessionStore.save(
            key = sessionMetadata.metadataKey(),
            value = JsonKeys.ignoreUnknownKeys.encodeToString(SessionMetadata.serializer(), sessionMetadata)
        )
        sessionStore.save(
            key = sessionMetadata.refreshTokenKey(),
            value = JsonKeys.ignoreUnknownKeys.encodeToString(Token.serializer(), token)
        )

        span.setStatus(StatusCode.OK)
    }
}
