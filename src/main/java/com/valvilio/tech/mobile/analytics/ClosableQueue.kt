package com.valvilio.tech.mobile.analytics

/**
 * A persistent first-in first-out queue whose connection can be closed while idle.
 */
internal interface ClosableQueue<T> {
    /**
     * Appends at the tail; take and drop work from the head.
     */
    fun enqueue(data: T)

    /** Returns up to [max] elements from the head without removing them. */
    fun take(max: Int): Collection<T>

    fun takeAll(): Collection<T>

    fun size(): Int

    /** Removes up to [max] elements from the head; false when that failed. */
    fun drop(max: Int): Boolean

    /**
     * Closes only the connection; queued elements stay stored.
     */
    fun closeQueue()
}
