// Stand-in for CameraX (an AAR, not served as a jar): the video use case around its output.
package androidx.camera.video

import androidx.camera.core.UseCase

class VideoCapture<T> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic fun <T> withOutput(output: T) = VideoCapture(output)
    }
}
