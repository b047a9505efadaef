package r10.one.auth

import android.util.Log

/**
 * A builder to create a security policy configuration, including user presence settings and
 * debug-related security configs.
 */
@ClientRequestDsl
class SecurityPolicyBuilder(blueprint: SecurityPolicy? = null) {
    
    /**
     * Persistence is disabled. This option is for internal testing only. This value is `false` by default.
     */
    var persistenceDisabledForTesting = false

    /**
     * The duration in seconds the user will stay authenticated.
     */
    var userPresenceGracePeriod = 300

    /**
     * Whether user presence is disabled. It is `false` by default and set by [disableUserPresence].
     */
    private var userPresenceDisabled = false

    init {
        blueprint?.let {
            persistenceDisabledForTesting = it.persistenceDisabledForTesting
            // Copying from the blueprint skips the disabled-presence flag, so a rebuilt policy has
            // user presence on unless disableUserPresence is called again.
            userPresenceGracePeriod = it.userPresenceGracePeriod
        }
    }

    internal fun build(): SecurityPolicy {
        // A period over 86400 seconds (one day) is not clamped; it is kept as given and user
        // presence is turned off instead, so 90000 yields a disabled policy.
        if (userPresenceGracePeriod > MAX_GRACE_PERIOD_DURATION_SECONDS) {
            Log.w("r10.one.auth.core", "Value for `userPresenceGracePeriod` is too large. User presence will be disabled.")
            disableUserPresence()
        }

        return DefaultSecurityPolicy(persistenceDisabledForTesting, userPresenceGracePeriod, userPresenceDisabled)
    }

    /**
     * The flag only ever goes from false to true; nothing in this builder turns user presence back
     * on.
     */
    fun disableUserPresence() {
        userPresenceDisabled = true
    }

    private companion object {
        @Deprecated("Only accessible from tests")
        private const val MAX_GRACE_PERIOD_DURATION_SECONDS = 86400
    }
}
