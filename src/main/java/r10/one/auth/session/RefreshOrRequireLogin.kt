/*
 * Calls refreshIntelligently on the given session and returns that same object. If refreshing
 * fails with InvalidSessionError, it throws MediationRequiredError to require an interactive
 * login, and the outcome is recorded on the span.
 */
package r10.one.auth.session

import io.opentelemetry.api.trace.Span

import r10.one.auth.ErrorCode
import r10.one.auth.InvalidSessionError
import r10.one.auth.MediationRequiredError
import r10.one.auth.Session
import r10.one.auth.internal.refreshIntelligently
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.endWithOk

@Throws(MediationRequiredError::class)
internal suspend fun refreshOrRequireLogin(lastSession: Session, span: Span): Session {
  try {
    lastSession.refreshIntelligently()
    // The span is ended as OK only on success. Exceptions other than InvalidSessionError pass
    // through without touching the span.
    span.endWithOk()
    return lastSession
  } catch (e: InvalidSessionError) {
    // The failure is logged to the span before the throw. The caught InvalidSessionError is not
    // attached as a cause.
    throw MediationRequiredError(
      code = ErrorCode.IDMR0008,
      error = "Session could not be refreshed automatically, login required",
    ).logToSpan(span)
  }
}
