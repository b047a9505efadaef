package contract

import r10.one.auth.Prompt
import r10.one.auth.session.MediationMode

/**
 * Hands the access token and its expiry to the React Native bridge.
 */
interface TokenBridge {
  /**
   * Non-null: an implementation must return a token or throw.
   */
  suspend fun fetchAccessToken(mode: MediationMode, prompts: Array<Prompt>): String
  suspend fun fetchTokenExpiry(mode: MediationMode, prompts: Array<Prompt>): Double
}
