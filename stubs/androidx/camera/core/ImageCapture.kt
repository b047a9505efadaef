// Stand-in for CameraX (an AAR, not served as a jar): the still-capture use case. The device's camera is not there, so a capture writes a small
// JPEG image of one solid colour to the requested file and reports it saved.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.File
import java.util.concurrent.Executor

class ImageCapture private constructor(val captureMode: Int) : UseCase() {
    /**
     * The capture mode has no effect here; every capture is the same 64 by 48 image.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            try {
                val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.rgb(0xE0, 0xB0, 0x90))
                options.file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ERROR_FILE_IO, e.message ?: "capture failed", e))
            }
        }
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY

        fun setCaptureMode(mode: Int) = apply { captureMode = mode }

        fun build() = ImageCapture(captureMode)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
    }
}
