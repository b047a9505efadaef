package contract

import r10.one.auth.Prompt
import r10.one.auth.Session
import r10.one.auth.session.MediationMode

/**
 * Gets, checks and invalidates the ID SDK session for the React Native bridge.
 */
interface SessionService {
  /**
   * A null result means no session was obtained, so callers must check.
   */
  suspend fun fetchSession(mode: MediationMode, vararg prompts: Prompt): Session?
  suspend fun isSessionValid(): Boolean
  suspend fun invalidateSession()
}
