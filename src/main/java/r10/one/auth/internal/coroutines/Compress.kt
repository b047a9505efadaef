package r10.one.auth.internal.coroutines

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Compress all pending values in a channel into a single value.
 *
 * Given a series of request channel sends `a, b, c, d, e, f, g` and a resulting response channel
 * receive `x`:
 * - The runner coroutine will suspend until the first item (`a`) is received from `this`
 * - All other values are drained from `this` via non-suspending `tryReceive`
 *   and compressed with the running accumulator via `compress`
 * - An async [Job] will be launched to send the compressed value through the result channel
 * - The runner will suspend on `receiveCatching` from `this` until the next value arrives
 *   - Wait a maximum of [timeoutBeforeCancellingCurrent] for the send [Job] to complete.
 *   - After the timeout (or the send has completed),
 *     the send [Job] will be cancelled as a failsafe and the new value is compressed
 *     with the running accumulator.
 * - After the channel is empty, the compressed value is launched again through the result channel.
 * - If `this` is closed, the result channel is closed with the same cause and the runner is cancelled.
 *
 * In some ways, this is similar to [kotlinx.coroutines.flow.debounce] where values are buffered
 * and rate limited by piling on more without serializing them.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <T> ReceiveChannel<T>.compress(
    coroutineScope: CoroutineScope,
    timeoutBeforeCancellingCurrent: Duration = 50.milliseconds,
    compress: (T, T) -> T,
): ReceiveChannel<T> {
    val resultChannel = Channel<T>()

    // The result channel is closed only when the source closes, so its lifetime follows the
    // source.
    coroutineScope.launch {
        fun onClosed(e: Throwable?) {
            resultChannel.close(e)
            this@launch.cancel()
        }

        // Suspends until the first value arrives, and a closed source closes the result channel
        // with the same cause before any send is attempted.
        var context = receiveCatching().onClosed { onClosed(it) }.getOrThrow()
        while (true) {
            while (true) {
                // A null from tryReceive means the source is empty, which ends the drain, so a
                // null element would also end it early.
                val next = tryReceive().onClosed { onClosed(it) }.getOrNull() ?: break
                context = compress(context, next)
            }

            val valueToSend = context
            // The send runs in its own job so the runner can keep receiving, and later values pile
            // onto the accumulator while the consumer is slow.
            val sendJob = launch {
                resultChannel.send(valueToSend)
            }

            // Wait for the next value from the source while the send is still pending
            val result = receiveCatching().onClosed { onClosed(it) }.getOrThrow()

            // Waits at most the timeout, 50 ms by default, before the pending send is abandoned
            // and its value is folded into the next compressed one.
            withTimeoutOrNull(timeoutBeforeCancellingCurrent) {
                sendJob.join()
            }
            sendJob.cancel()
            context = compress(context, result)
        }
    }

    return resultChannel
}
