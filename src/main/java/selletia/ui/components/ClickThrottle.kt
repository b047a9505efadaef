/*
 * Lets one suspending action run at a time across all callers. An atomic flag turns away calls
 * while an action is running or cooling down. A state flow reports that busy window to observers.
 * The flag and the flow are reset together on the main thread once the delay after the action has
 * passed.
 */
package selletia.ui.components

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ClickThrottle {
    private val enabledState = MutableStateFlow(false)
    val enabledFlow = enabledState.asStateFlow()
    private val ready = AtomicBoolean(true)
    private val scope = CoroutineScope(Dispatchers.Default)

    // Runs the action once; further calls are ignored until delayMillis has passed after it finished.
    fun trigger(delayMillis: Long, action: suspend () -> Unit) {
        // compareAndSet checks and claims the flag in one atomic step, so two simultaneous calls
        // cannot both get past it.
        if (!ready.compareAndSet(true, false)) return
        scope.launch(Dispatchers.Main.immediate) {
            enabledState.value = true
        }
        scope.launch {
            try {
                withContext(Dispatchers.Main.immediate) {
                    // The action runs only if the flow has already been set true by the launch
                    // above.
                    if (enabledState.value) {
                        action()
                    }
                }
            } finally {
                // This sits in finally, so the cooldown and reset happen even if the action
                // throws. For example, with delayMillis 500, calls are accepted again 500 ms after
                // the action ends.
                withContext(Dispatchers.Main.immediate) {
                    delay(delayMillis)
                    ready.set(true)
                    enabledState.value = false
                }
            }
        }
    }
}
