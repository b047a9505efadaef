/*
 * Adapts the session bridge onto the session service and provider: authorize calls fetchSession
 * and discards the returned session, and logout does nothing when the provider holds no session.
 */
package app.bridge

import contract.SessionBridge
import contract.SessionService
import r10.one.auth.Prompt
import r10.one.auth.session.MediationMode
import r10.one.auth.session.SessionProvider

class SessionAuthorizer(
  private val sessionService: SessionService,
  private val sessionProvider: SessionProvider
) : SessionBridge {
  override suspend fun authorize(mode: MediationMode, prompts: Array<Prompt>) {
    sessionService.fetchSession(mode, *prompts)
  }

  override suspend fun logout() {
    sessionProvider.session?.logout()
  }
}
