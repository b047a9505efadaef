// Stand-in for CameraX (an AAR, not served as a jar): the preferred resolution and the fallback rule.
package androidx.camera.core.resolutionselector

import android.util.Size

class ResolutionStrategy(val boundSize: Size?, val fallbackRule: Int)
