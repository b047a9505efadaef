package r10.one.auth

/**
 * A [Storage] that keeps the session in memory only, used when persistence is disabled.
 */
internal class InMemorySession : Storage {
    /**
     * Concurrent map, so the session can be read and written from several threads without extra
     * locking.
     */
    private val values = java.util.concurrent.ConcurrentHashMap<String, String>()

    override fun fetch(key: String): String? = values[key]
    override fun save(key: String, value: String) { values[key] = value }
    override fun remove(key: String) { values.remove(key) }
    /**
     * Returns a copy, so callers can iterate it while values are saved or removed.
     */
    override fun keys(): Set<String> = values.keys.toSet()
    override fun clear() = values.clear()
}
