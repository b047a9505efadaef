/*
 * Wraps a coroutine context as an AutoCloseable scope; closing it cancels the Job in that context
 * along with its child coroutines.
 */
package viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : AutoCloseable,
    CoroutineScope {

    override fun close() {
        coroutineContext.cancel()
    }
}
