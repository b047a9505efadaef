package session

/** Values kept for the running verification session; cleared when the flow's activity ends. */
object SessionStore {
    private val values = mutableMapOf<String, Any?>()

    /**
     * Removes every value, so the next flow starts empty.
     */
    fun clear() {
        values.clear()
    }
}
