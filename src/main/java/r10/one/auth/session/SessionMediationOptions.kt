package r10.one.auth.session

import android.app.PendingIntent
import androidx.fragment.app.FragmentActivity
import r10.one.auth.ForceAccount
import r10.one.auth.MediationOptions
import r10.one.auth.Prompt
import r10.one.auth.annotations.NeverMediationMode

/**
 * Additional options and parameters provided to mediation.
 *
 * @param mode Controls whether or not mediation is necessary.
 * @param callingActivity The activity that should be used to return to the app after the
 * identification process is complete. Must be set unless [mode] is [MediationMode.NEVER].
 * @param requestedAuthenticationMethod Identifier of the authentication method that should be used.
 * @param forceAccount The account that should be used to login the user. Defaults to null
 * @param guestLogin Set a preference for guests in the current mediation process.
 * @param requiredPrompts Prompts to be used in the current mediation process.
 * @param resumeStrategy The resumeStrategy is to be defined in order to provide a way for the
 * calling app to resume back after the mediation process did happen. The following approaches are
 * possible:
 * - resumeCallingActivity: Get back to the [callingActivity] (which is the default case).
 * - resume with a custom [ResumeStrategy.ResumeActivity]
 * - resume with a custom [ResumeStrategy.ResumeWithIntent]
 * - resume with a custom [ResumeStrategy.ResumeWithPendingIntent]
 * @param locales List of locales to use, ordered by priority.
 */
data class SessionMediationOptions(
    val mode: MediationMode = MediationMode.WHENEVER_REQUIRED,
    val callingActivity: FragmentActivity? = null,
    val requestedAuthenticationMethod: String? = null,
    val forceAccount: ForceAccount? = null,
    val guestLogin: Boolean? = null,
    val requiredPrompts: Set<Prompt> = emptySet(),
    val resumeStrategy: ResumeStrategy = ResumeStrategy.ResumeCallingActivity,
    val locales: LinkedHashSet<String>? = null,
) {
    /**
     * Runs for every construction, including copy(), so an instance with a mode other than NEVER
     * never exists without a calling activity. The builder always passes one, so only direct
     * construction can fail here.
     */
    init {
        require(mode == MediationMode.NEVER || callingActivity != null) { "mediation.callingActivity must be specified unless mediation.mode is NEVER" }
    }
    /**
     * NO_MEDIATION passes only the mode; it is the one preset that can omit callingActivity
     * without failing the init check.
     */
    companion object {
        /** Defines a "MediationOptions" setup which never starts mediation. */
        @NeverMediationMode
        val NO_MEDIATION: SessionMediationOptions = SessionMediationOptions(MediationMode.NEVER)
    }

    /** Converts these options into [MediationOptions] that complete with [complete]. */
    internal fun toOptions(complete: PendingIntent): MediationOptions = MediationOptions(
        requestedAuthenticationMethod,
        forceAccount,
        guestLogin,
        requiredPrompts,
        locales,
        complete,
    )
}
