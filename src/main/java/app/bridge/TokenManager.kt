/*
 * Fetches a token from the token provider for a mediation mode and prompts, and hands the bridge
 * either its value or its expiry. Both public methods resolve the current activity and call
 * requestToken, which builds the mediation options and returns the provider's Result.
 */
package app.bridge

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import contract.TokenBridge
import r10.one.auth.Prompt
import r10.one.auth.Token
import r10.one.auth.providers.TokenProvider
import r10.one.auth.session.MediationMode
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.session.SessionMediationOptionsBuilder

class TokenManager(
  private val reactContext: ReactApplicationContext,
  private val tokenProvider: TokenProvider
) : TokenBridge {
  override suspend fun fetchAccessToken(mode: MediationMode, prompts: Array<Prompt>): String {
    val activity = reactContext.currentActivity as? FragmentActivity
      ?: throw IllegalStateException("Current activity is not a FragmentActivity")

    // getOrThrow rethrows the provider's failure instead of returning a value.
    return requestToken(mode, activity, *prompts).getOrThrow().value
  }

  override suspend fun fetchTokenExpiry(mode: MediationMode, prompts: Array<Prompt>): Double {
    val activity = reactContext.currentActivity as? FragmentActivity
      ?: throw IllegalStateException("Current activity is not a FragmentActivity")

    // Each call makes its own token request, so reading both value and expiry takes two provider
    // calls; validUntil is converted to Double for the bridge.
    return requestToken(mode, activity, *prompts).getOrThrow().validUntil.toDouble()
  }

  private suspend fun requestToken(mode: MediationMode, activity: FragmentActivity, vararg prompts: Prompt): Result<Token> {
    return when (mode) {
      MediationMode.ALWAYS, MediationMode.NEVER -> {
        // Only mode, activity and prompts are given; all other options keep their defaults
        val options = SessionMediationOptions(
          mode,
          activity,
          requiredPrompts = prompts.toSet()
        )

        tokenProvider.artifact(options)
      }

      // As in fetchSession, the builder path never passes mode, so this branch and the else branch
      // build identical options.
      MediationMode.WHENEVER_REQUIRED -> {
        val builder = SessionMediationOptionsBuilder(callingActivity = activity)
        builder.require(*prompts)
        val options = builder.build()

        tokenProvider.artifact(options)
      }

      else -> {
        val builder = SessionMediationOptionsBuilder(callingActivity = activity)
        builder.require(*prompts)
        val options = builder.build()

        tokenProvider.artifact(options)
      }
    }
  }
}
