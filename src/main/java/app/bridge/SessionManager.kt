/*
 * Obtains a session from the session provider for a mediation mode and prompts, using the current
 * React activity, and reports on or invalidates the provider's current session.
 */
package app.bridge

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import contract.SessionService
import r10.one.auth.Prompt
import r10.one.auth.Session
import r10.one.auth.session.MediationMode
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.session.SessionMediationOptionsBuilder
import r10.one.auth.session.SessionProvider

class SessionManager(
  private val reactContext: ReactApplicationContext,
  private val sessionProvider: SessionProvider
) : SessionService {
  override suspend fun fetchSession(mode: MediationMode, vararg prompts: Prompt): Session? {
    // Throws IllegalStateException when there is no current activity or it is not a
    // FragmentActivity, because the safe cast yields null in both cases.
    val activity = reactContext.currentActivity as? FragmentActivity
      ?: throw IllegalStateException("Current activity is not a FragmentActivity")

    return when (mode) {
      MediationMode.ALWAYS, MediationMode.NEVER -> {
        // Only mode, activity and prompts are given; all other options keep their defaults
        val options = SessionMediationOptions(
          mode,
          activity,
          requiredPrompts = prompts.toSet()
        )

        sessionProvider.session(options)
      }

      // WHENEVER_REQUIRED and any other mode go through the builder, which receives only the
      // activity and the required prompts; the mode is never passed, so both branches build
      // identical options with the builder's own default mode.
      MediationMode.WHENEVER_REQUIRED -> {
        val builder = SessionMediationOptionsBuilder(callingActivity = activity)
        builder.require(*prompts)
        val options = builder.build()

        sessionProvider.session(options)
      }

      else -> {
        val builder = SessionMediationOptionsBuilder(callingActivity = activity)
        builder.require(*prompts)
        val options = builder.build()

        sessionProvider.session(options)
      }
    }
  }

  /**
   * Reports false when the provider has no session.
   */
  override suspend fun isSessionValid(): Boolean = sessionProvider.session?.valid ?: false
  override suspend fun invalidateSession() {
    sessionProvider.session?.invalidate()
  }
}
