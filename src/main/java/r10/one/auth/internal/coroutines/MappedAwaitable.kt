/*
 * Applies a mapping to another Awaitable's value when awaited, caching the first mapped result in
 * an atomically updated field so later awaits skip the chained await and mapping.
 */
package r10.one.auth.internal.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

private class MappedAwaitable<T : Any, U : Any>(
    private val chained: Awaitable<T>,
    private val mapping: (T) -> U,
) : Awaitable<U> {
    override suspend fun awaitValue(): U {
        // Concurrent first awaits may each run the mapping; compareAndSet keeps only the first
        // stored result, though each caller returns its own.
        return completedValue ?: chained.awaitValue().let(mapping).also {
            COMPLETED_VALUE_UPDATER.compareAndSet(this, null, it)
        }
    }

    /**
     * Stays null until some awaitValue call completes, even if the chained value is ready.
     */
    override fun valueOrNull(): U? {
        return completedValue
    }

    @Volatile private var completedValue: U? = null

    private companion object {
        val COMPLETED_VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            MappedAwaitable::class.java,
            Any::class.java,
            "completedValue",
        )
    }
}

internal fun <T : Any, U : Any> mappedAwaitable(chained: Awaitable<T>, mapping: (T) -> U): Awaitable<U> =
    MappedAwaitable(chained, mapping)
