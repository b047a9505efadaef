package token

/** One token provider per identification id (idid) handed in by the deep link; its token is that id. */
object TokenProviderRegistry {
    private val providers = mutableMapOf<String, TokenProvider2>()

    /**
     * getOrPut returns the existing provider for a repeated idid, so one id keeps one instance
     * until it is released.
     */
    fun create(idid: String): TokenProvider2 = providers.getOrPut(idid) {
        object : TokenProvider2 {
            override suspend fun getToken(): String? = idid
        }
    }

    /**
     * Releasing an idid that was never created does nothing.
     */
    fun release(idid: String) {
        providers.remove(idid)
    }

    fun clearAll() {
        providers.clear()
    }
}
