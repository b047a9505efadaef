// Stand-in for CameraX (an AAR, not served as a jar): a video quality.
package androidx.camera.video

class Quality private constructor(val name: String) {
    companion object {
        @JvmField val SD = Quality("SD")
        @JvmField val HD = Quality("HD")
        @JvmField val FHD = Quality("FHD")
        @JvmField val LOWEST = Quality("LOWEST")
        @JvmField val HIGHEST = Quality("HIGHEST")
    }
}
