// Stand-in for media3 (an AAR, not served as a jar): a media item by its URI.
package androidx.media3.common

import android.net.Uri

class MediaItem private constructor(val uri: Uri) {
    companion object {
        @JvmStatic fun fromUri(uri: Uri) = MediaItem(uri)
    }
}
