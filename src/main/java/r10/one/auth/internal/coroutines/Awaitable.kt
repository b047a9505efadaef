package r10.one.auth.internal.coroutines

import kotlinx.coroutines.CoroutineScope


/**
 * A value that becomes available later, e.g. one fetched in the background.
 */
public interface Awaitable<out T> {
    /** Suspends until the value is available. */
    public suspend fun awaitValue(): T

    /** The value if it is already available, else null. */
    public fun valueOrNull(): T?
}

/** Maps the value once it is available. */
internal fun <T : Any, U : Any> Awaitable<T>.then(mapping: (T) -> U): Awaitable<U> =
    mappedAwaitable(this, mapping)

/**
 * On the JVM this would get the same static signature as the extension above, so it needs its own
 * name.
 */
@JvmName("thenAwaitable")
internal fun <T : Any, U : Any> then(awaitable: Awaitable<T>, mapping: (T) -> U): Awaitable<U> =
    awaitable.then(mapping)

/** Starts awaiting the value in the background, so it is ready when first asked for. */
internal fun <T> Awaitable<T>.prefetchInBackground(
    coroutineScope: CoroutineScope = BackgroundJobScope
): Awaitable<T> = BackgroundFetcher("prefetched value", coroutineScope) { awaitValue() }

/**
 * Plain-function form of the extension, using the default BackgroundJobScope.
 */
internal fun <T> prefetchInBackground(awaitable: Awaitable<T>): Awaitable<T> =
    awaitable.prefetchInBackground()
