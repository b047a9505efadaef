/*
 * Refreshes the session only when its remaining TTL falls below the client's configured
 * percentage, and records either outcome on the span.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import r10.one.auth.internal.refreshIntelligently
import r10.one.auth.telemetry.endWithOk
import r10.one.auth.telemetry.logToSpan

internal suspend inline fun DefaultClient.defaultClientRefreshIfNeeded2(
    span: Span,
    session: Session
) {
  span.makeCurrent().use {
    if (
        session.hasTtlPercentageLeft(percentage = storedSessionRefreshTtlPercentage)
    ) {
      span.addEvent("flowSessionHasEnoughTtlLeft")
      span.endWithOk()
      // This leaves only the use block, but nothing follows it, so the function also ends here
      // with the scope closed.
      return@use
    }

    try {
      session.refreshIntelligently()
      span.endWithOk()
    } catch (e: InvalidSessionError) {
      // An invalid session cannot be refreshed, so callers are told that mediation is required
      // instead.
      throw MediationRequiredError(
              ErrorCode.IDMR0005, "Stored app session cannot be refreshed")
          .logToSpan(span)
    }
  }
}
