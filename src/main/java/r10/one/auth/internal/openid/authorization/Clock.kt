package r10.one.auth.internal.openid.authorization

/**
 * A source of the current time, in milliseconds since the epoch.
 */
internal interface Clock {
    /**
     * Milliseconds since the epoch, as used for token expiry.
     */
    val currentTimeMillis: Long

    companion object {
        /**
         * Every read returns the one shared INSTANCE.
         */
        val SystemClock: Clock get() = r10.one.auth.internal.openid.authorization.SystemClock.INSTANCE
    }
}

/** The device clock. */
internal class SystemClock private constructor() : Clock {
    override val currentTimeMillis: Long get() = System.currentTimeMillis()

    companion object {
        val INSTANCE = SystemClock()
    }
}
