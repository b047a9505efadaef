/*
 * Collects mediation settings through DSL setter calls and turns them into a MediationOptions in
 * build(). complete must be assigned before build runs, otherwise the lateinit access throws. On
 * Android S and later, build rejects an immutable complete or failure intent.
 */
package r10.one.auth

import android.app.PendingIntent
import android.os.Build
import java.util.Locale

@MediationOptionsDsl
class MediationOptionsBuilder {
    lateinit var complete: PendingIntent
    var failure: PendingIntent? = null
    private var requestedAuthenticationMethod: String? = null
    private var forceAccount: ForceAccount? = null
    private var guestLogin: Boolean? = null
    private var silent: Boolean = false
    private var requiredPrompts: Set<Prompt> = emptySet()
    private var locales: LinkedHashSet<String>? = null

    /**
     * The check runs only on API 31 and above, where PendingIntent.isImmutable exists. On older
     * releases any intent passes.
     */
    private fun requireMutable(pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (pendingIntent.isImmutable) {
                throw IllegalArgumentException("Pending intent not mutable (missing FLAG_MUTABLE): $pendingIntent")
            }
        }
    }

    fun allowGuestLogins() {
        guestLogin = true
    }

    fun build(): MediationOptions {
        requireMutable(complete)
        failure?.let(::requireMutable)

        return MediationOptions(
            requestedAuthenticationMethod,
            forceAccount,
            guestLogin,
            if (silent) setOf(Prompt.NONE) else requiredPrompts,
            locales,
            complete,
            failure ?: complete
        )
    }

    fun enforce(forceAccount: ForceAccount) {
        this.forceAccount = forceAccount
    }

    @JvmName("localesByLocale")
    fun localesByLocale(locales: LinkedHashSet<Locale>) {
        // For example, Locale("en", "US") becomes "en-US", and the input order is kept.
        val orderedList = locales.map(Locale::toLanguageTag)
        this.locales = LinkedHashSet(orderedList)
    }

    @JvmName("localesByString")
    fun localesByString(locales: LinkedHashSet<String>) {
        this.locales = locales
    }

    fun request(authenticationMethod: String) {
        requestedAuthenticationMethod = authenticationMethod
    }

    fun require(vararg prompts: Prompt) {
        // Repeated calls accumulate prompts, and duplicates collapse in the set.
        requiredPrompts += prompts
    }

    fun silent() {
        silent = true
    }
}
