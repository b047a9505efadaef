// Stand-in for androidx.core's DisplayManagerCompat (AAR only): hands on to the platform DisplayManager.
package androidx.core.hardware.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

class DisplayManagerCompat private constructor(private val context: Context) {

    fun getDisplay(displayId: Int): Display? =
        (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(displayId)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): DisplayManagerCompat = DisplayManagerCompat(context)
    }
}
