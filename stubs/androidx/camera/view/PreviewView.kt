// Stand-in for CameraX (an AAR, not served as a jar): the view that shows the camera preview (here a plain view; no frames come).
package androidx.camera.view

import android.content.Context
import android.view.View
import androidx.camera.core.Preview

class PreviewView(context: Context) : View(context) {
    var implementationMode = ImplementationMode.PERFORMANCE
    /**
     * Ignores every surface request.
     */
    val surfaceProvider = Preview.SurfaceProvider { }

    enum class ImplementationMode { PERFORMANCE, COMPATIBLE }
}
