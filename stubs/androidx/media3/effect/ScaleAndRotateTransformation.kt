// Stand-in for media3 (an AAR, not served as a jar): a scale and rotation of the video frames.
package androidx.media3.effect

class ScaleAndRotateTransformation private constructor(val scaleX: Float, val scaleY: Float) {
    class Builder {
        private var scaleX = 1f
        private var scaleY = 1f

        fun setScale(scaleX: Float, scaleY: Float) = apply { this.scaleX = scaleX; this.scaleY = scaleY }

        fun build() = ScaleAndRotateTransformation(scaleX, scaleY)
    }
}
