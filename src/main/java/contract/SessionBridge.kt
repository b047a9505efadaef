package contract

import r10.one.auth.Prompt
import r10.one.auth.session.MediationMode

/**
 * Logs the user in and out for the React Native bridge.
 */
interface SessionBridge {
  /**
   * Prompts are an array here, while SessionService takes them as varargs.
   */
  suspend fun authorize(mode: MediationMode, prompts: Array<Prompt>)
  suspend fun logout()
}
