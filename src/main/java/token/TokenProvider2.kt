package token

/** Supplies the token that identifies the verification to the backend. */
interface TokenProvider2 {
    /**
     * Nullable and suspending. The registry's providers return the idid at once and never null.
     */
    suspend fun getToken(): String?
}
