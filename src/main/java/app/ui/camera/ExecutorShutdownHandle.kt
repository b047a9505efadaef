/*
 * Shuts down the held executor when Compose disposes the effect that returns it.
 */
package app.ui.camera

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

internal class ExecutorShutdownHandle(
    private val executorService: ExecutorService
) : DisposableEffectResult {
    override fun dispose() {
        executorService.shutdown()
    }
}
