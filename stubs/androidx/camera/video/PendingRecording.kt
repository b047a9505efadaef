// Stand-in for CameraX (an AAR, not served as a jar): a recording set up and not yet started. The device's camera is not there: start writes a
// small MP4 container (its file-type box and an empty media box) to the output file.
package androidx.camera.video

import java.io.DataOutputStream
import java.util.concurrent.Executor

class PendingRecording internal constructor(private val options: FileOutputOptions) {
    fun start(executor: Executor, listener: androidx.core.util.Consumer<VideoRecordEvent>): Recording {
        // Written on the caller's thread, before Start.
        DataOutputStream(options.file.outputStream()).use { out ->
            out.writeInt(20); out.writeBytes("ftyp"); out.writeBytes("isom"); out.writeInt(0x200); out.writeBytes("isom")
            out.writeInt(8); out.writeBytes("mdat")
        }
        executor.execute { listener.accept(VideoRecordEvent.Start()) }
        return Recording(options.file, executor, listener)
    }
}
