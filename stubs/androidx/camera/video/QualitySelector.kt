// Stand-in for CameraX (an AAR, not served as a jar): the quality a recorder records at.
package androidx.camera.video

class QualitySelector private constructor(val quality: Quality) {
    companion object {
        @JvmStatic fun from(quality: Quality) = QualitySelector(quality)
    }
}
