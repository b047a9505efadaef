package r10.one.auth.session

/**
 * Requests confirmation that the user is present.
 */
interface UserPresenceMethod {
    /**
     * Suspends until an answer is available; true means the user was confirmed present.
     */
    suspend fun requestUserPresence(): Boolean
}
