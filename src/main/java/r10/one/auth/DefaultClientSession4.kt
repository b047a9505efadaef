/*
 * Builds a SessionImpl from a completed pending session. It first looks up session metadata
 * through findSession and clears the legacy login preferences when the request was migrating
 * legacy credentials. It then builds the session from the pending tokens and the client's shared
 * dependencies. The span stays current throughout and is marked OK only after construction
 * succeeds.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import android.content.Context
import androidx.core.content.edit
import r10.one.auth.idtoken.IDToken
import r10.one.auth.internal.AndroidKeystore
import r10.one.auth.internal.Log
import r10.one.auth.internal.openid.authorization.SystemClock

internal suspend inline fun DefaultClient.defaultClientSession4(
    span: Span,
    pendingSession: PendingSession
): SessionImpl {
  return span.makeCurrent().use {
    val keyGenerator = AndroidKeystore

    // The result is used as the session metadata, not as key material. The same keystore object
    // feeds both this lookup and the new session.
    val keyPair =
        findSession(
            pendingSession = pendingSession,
            storage = storage,
            clock = SystemClock.INSTANCE,
            keyStore = keyGenerator)

    // Once legacy credentials have been migrated, the legacy library's stored login state is cleared
    if (pendingSession.request.legacyCredential?.isMigrating == true) {
      span.addEvent("flowLegacyLoginSuccess")
      // Both preference files are cleared entirely, not key by key.
      val prefs = context.getSharedPreferences("jp.co.valvilio.sdtd.user.login_state", Context.MODE_PRIVATE)
      val legacyPref = context.getSharedPreferences("user_legacy", Context.MODE_PRIVATE)
      prefs.edit { clear() }
      legacyPref.edit { clear() }
      Log.i("r10.auth.client") { "Legacy credentials used to mediate, removed old credentials" }

      span.addEvent("flowLegacyLoginCredentialsRemoved")
    }

    // Configuration is awaited only here, after the legacy cleanup, so the cleanup has already
    // happened even if this await fails.
    val session =
        SessionImpl(
            context = context,
            serviceConfiguration = awaitServiceConfiguration(),
            request = pendingSession.request,
            refreshToken = pendingSession.refreshToken,
            idToken = IDToken(raw = pendingSession.idToken),

            keyStore = keyGenerator,
            sessionStore = storage,
            clientId = clientId,
            kid = pendingSession.kid,
            sessionMetadata = keyPair,

            coroutineScope = coroutineScope,
            httpClient = httpClient,
            telemetryTracer = telemetryTracer)

    span.setStatus(SpanStatus.OK)

    session
  }
}
