// Stand-in for CameraX (an AAR, not served as a jar): the video output of a VideoCapture.
package androidx.camera.video

import android.content.Context

class Recorder private constructor(val qualitySelector: QualitySelector?) {
    /**
     * Context and quality selector ignored.
     */
    fun prepareRecording(context: Context, options: FileOutputOptions) = PendingRecording(options)

    class Builder {
        private var qualitySelector: QualitySelector? = null

        fun setQualitySelector(selector: QualitySelector) = apply { qualitySelector = selector }

        fun build() = Recorder(qualitySelector)
    }
}
