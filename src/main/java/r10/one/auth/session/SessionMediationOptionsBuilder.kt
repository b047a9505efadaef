package r10.one.auth.session

import android.app.PendingIntent
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import r10.one.auth.ForceAccount
import r10.one.auth.MediationOptionsDsl
import r10.one.auth.Prompt
import java.util.Locale

@MediationOptionsDsl
class SessionMediationOptionsBuilder @PublishedApi internal constructor(
    private val callingActivity: FragmentActivity,
) {
    /** See [SessionMediationOptions.mode] */
    var mode: MediationMode = MediationMode.WHENEVER_REQUIRED

    /** See [SessionMediationOptions.requestedAuthenticationMethod] */
    var requestedAuthenticationMethod: String? = null

    /**
     * Set by silent() but never read by build(), so it does not reach SessionMediationOptions.
     */
    private var silent = false

    private var forceAccount: ForceAccount? = null
    private var guestLogin: Boolean? = null
    /**
     * Declared as Set<out Prompt> so require() can accumulate; build() hands the same set to the
     * options.
     */
    private var requiredPrompts: Set<out Prompt> = emptySet()
    private var resumeStrategy: ResumeStrategy = ResumeStrategy.ResumeCallingActivity
    private var locales: LinkedHashSet<String>? = null

    /** Enable guest logins. Calling this method is the only way to set the flag in
     *  [SessionMediationOptions.guestLogin] to true. If it doesn't get called,
     *  [SessionMediationOptions.guestLogin] will stay null.
     */
    fun allowGuestLogins() {
        // Nothing resets this to false or null, so once called the built options always carry
        // true.
        guestLogin = true
    }

    /**
     * Sets [MediationMode.ALWAYS] as [SessionMediationOptions.mode].
     */
    fun always() {
        mode = MediationMode.ALWAYS
    }

    /**
     * Each call makes a new instance from the current state, so the builder can be changed and
     * built again. The init check always passes here because callingActivity is non-null.
     */
    fun build(): SessionMediationOptions = SessionMediationOptions(
        mode = mode,
        callingActivity = callingActivity,
        requestedAuthenticationMethod = requestedAuthenticationMethod,
        forceAccount = forceAccount,
        guestLogin = guestLogin,
        requiredPrompts = requiredPrompts,
        resumeStrategy = resumeStrategy,
        locales = locales,
    )

    /** See [SessionMediationOptions.forceAccount] */
    fun enforce(forceAccount: ForceAccount) {
        this.forceAccount = forceAccount
    }

    /**
     * See [SessionMediationOptions.locales] for details.
     *
     * Automatically converts supplied [Locale]s to their language tags. Can be
     * overloaded with locale strings to avoid the need for conversion.
     */
    @JvmName("localesByLocale") fun locales(locales: LinkedHashSet<Locale>) {
        // Iteration order is kept, so priority survives the conversion; two locales with the same
        // tag collapse into one entry.
        this.locales = locales.map { it.toLanguageTag() }.toCollection(LinkedHashSet())
    }

    /**
     * See [SessionMediationOptions.locales] for details.
     *
     * String inputs are used as given.
     */
    @JvmName("localesByString") fun locales(locales: LinkedHashSet<String>) {
        // The caller's set is stored by reference, not copied.
        this.locales = locales
    }

    /**
     * See [SessionMediationOptions.requiredPrompts] for details.
     */
    fun require(vararg prompts: Prompt) {
        // Adds to earlier calls instead of replacing them; duplicate prompts are dropped by the
        // set.
        this.requiredPrompts = requiredPrompts.plus(prompts)
    }

    /**
     * See [SessionMediationOptions.resumeStrategy] for details.
     */
    fun resumeWith(activity: FragmentActivity) {
        // Only the activity's runtime class is kept, not the instance, so a new activity of that
        // class is resumed.
        resumeStrategy = ResumeStrategy.ResumeActivity(activity::class.java)
    }

    /**
     * See [SessionMediationOptions.resumeStrategy] for details.
     */
    fun resumeWith(activityClass: Class<out FragmentActivity>) {
        resumeStrategy = ResumeStrategy.ResumeActivity(activityClass)
    }

    /**
     * @see [resumeWith]
     */
    inline fun <reified T : FragmentActivity> resumeWith() {
        resumeWith(T::class.java)
    }

    /**
     * See [SessionMediationOptions.resumeStrategy] for details.
     */
    fun resumeWith(intent: Intent) {
        resumeStrategy = ResumeStrategy.ResumeWithIntent(intent)
    }

    /**
     * See [SessionMediationOptions.resumeStrategy] for details.
     */
    fun resumeWith(pendingIntent: PendingIntent) {
        resumeStrategy = ResumeStrategy.ResumeWithPendingIntent(pendingIntent)
    }

    /** Sets the silent flag. */
    fun silent() {
        silent = true
    }
}
