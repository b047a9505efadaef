/*
 * Keeps AutoCloseable resources under string keys and closes them together on clear. The map is
 * guarded by a lock, and the volatile isCleared flag makes any resource added after clearing close
 * at once instead of being stored.
 */
package viewmodel

class CloseableStore {
    @Volatile
    private var isCleared = false
    private val lock = Lock()
    private val keyedCloseables: MutableMap<String, AutoCloseable> = mutableMapOf()
    private val closeables: MutableSet<AutoCloseable> = mutableSetOf()

    /**
     * Null is skipped; any exception from close is wrapped in a RuntimeException and reaches the
     * caller.
     */
    private fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Adding under a key that is already used replaces the old resource and then closes it,
     * outside the lock.
     */
    fun addCloseable(key: String, closeable: AutoCloseable) {
        if (isCleared) {
            // We are already cleared, close resource right away.
            closeQuietly(closeable)
            return
        }
        var oldCloseable: AutoCloseable?
        synchronized(lock) {
            oldCloseable = keyedCloseables.put(key, closeable)
        }
        closeQuietly(oldCloseable)
    }

    /**
     * Only the first call does any work. The keyed map is not emptied, so getCloseable still
     * returns the closed resources afterwards.
     */
    fun clear() {
        if (isCleared) {
            return
        }
        isCleared = true
        synchronized(lock) {
            keyedCloseables.values.forEach(::closeQuietly)
            closeables.forEach(::closeQuietly)
            closeables.clear()
        }
    }

    fun getCloseable(key: String): AutoCloseable? {
        return synchronized(lock) { keyedCloseables[key] }
    }
}
