// Stand-in for CameraX (an AAR, not served as a jar): a running recording; stop (or close) finishes the file and sends Finalize.
package androidx.camera.video

import java.io.File
import java.util.concurrent.Executor

class Recording internal constructor(
    private val file: File,
    private val executor: Executor,
    private val listener: androidx.core.util.Consumer<VideoRecordEvent>,
) : AutoCloseable {
    private var finished = false

    fun stop() {
        if (finished) return
        finished = true
        executor.execute {
            // Always reports success.
            listener.accept(VideoRecordEvent.Finalize(OutputResults(android.net.Uri.fromFile(file)), VideoRecordEvent.Finalize.ERROR_NONE))
        }
    }

    override fun close() = stop()
}
