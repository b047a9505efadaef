/*
 * Launches a token with code 3 after a delay of 90 minutes unless another timeout is given, and
 * lets a pending launch be cancelled by token. A map guarded by the lock links each token to its
 * runnable, so cancel can find the one to pass to the scheduler.
 */
package scheduler

import java.util.concurrent.TimeUnit
import scheduling.RunnableScheduler
import launch.LaunchToken
import launch.TokenLauncher

class DelayedScheduler @JvmOverloads constructor(private val scheduler: RunnableScheduler, private val launcher: TokenLauncher, private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)) {
    private val lock = Any()
    private val pending = LinkedHashMap<LaunchToken, Runnable>()

    /**
     * Removes the entry under the lock but cancels outside it; an unknown or already cancelled
     * token does nothing.
     */
    fun cancel(token: LaunchToken) {
        synchronized(lock) {
            pending.remove(token)
        }?.let(scheduler::cancel)
    }

    // Hands the token to the launcher with code 3 once the timeout elapses, unless cancelled first.
    fun schedule(token: LaunchToken) {
        val r = Runnable { launcher.launch(token, 3) }
        synchronized(lock) {
            // A second schedule for the same token replaces the stored runnable, so cancel then
            // reaches only the newer one.
            pending.put(token, r)
        }
        scheduler.schedule(timeoutMillis, r)
    }
}
