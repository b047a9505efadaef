/*
 * Finds the stored session that matches the request under the awaited service configuration,
 * refreshes it if needed, and returns it.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import r10.one.auth.internal.AndroidKeystore

internal suspend inline fun DefaultClient.defaultClientSession2(
    span: Span,
    sessionRequest: SessionRequest
): Session {
  return span.makeCurrent().use {
    val serviceConfiguration = awaitServiceConfiguration()

    val session =
        findSession(
            request = sessionRequest,
            config = serviceConfiguration,
            sessionStore = storage,
            keyStore = AndroidKeystore)

    // The refresh runs before the OK status is set, so a failing refresh propagates and leaves the
    // status unset.
    session.refreshIfNeeded()

    span.setStatus(SpanStatus.OK)

    session
  }
}
