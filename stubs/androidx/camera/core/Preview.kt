// Stand-in for CameraX (an AAR, not served as a jar): the preview use case; frames go to the surface provider of a PreviewView.
package androidx.camera.core

class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    /**
     * Stored only; never called.
     */
    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: Any)
    }

    class Builder {
        fun build() = Preview()
    }
}
