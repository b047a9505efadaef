// Stand-in for the Android-only androidx.compose.ui.graphics.asImageBitmap of an android.graphics.Bitmap:
// the desktop renderer draws Skia images, so the bitmap goes over as its PNG encoding.
@file:JvmName("AndroidImageBitmap_androidKt")

package androidx.compose.ui.graphics

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import org.jetbrains.skia.Image

fun Bitmap.asImageBitmap(): ImageBitmap {
    // Copied; later bitmap edits unseen.
    val png = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    return Image.makeFromEncoded(png).toComposeImageBitmap()
}
