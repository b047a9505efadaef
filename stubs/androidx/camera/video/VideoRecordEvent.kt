// Stand-in for CameraX (an AAR, not served as a jar): the events of a recording: started, then finalized.
package androidx.camera.video

open class VideoRecordEvent internal constructor() {
    class Start internal constructor() : VideoRecordEvent()

    class Finalize internal constructor(val outputResults: OutputResults, val error: Int) : VideoRecordEvent() {
        fun hasError() = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
        }
    }
}
