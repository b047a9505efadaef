// Stand-in for CameraX (an AAR, not served as a jar): where a finished recording was written.
package androidx.camera.video

import android.net.Uri

class OutputResults(val outputUri: Uri)
