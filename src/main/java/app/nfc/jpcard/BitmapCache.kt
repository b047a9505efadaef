package app.nfc.jpcard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import logging.AppLogger

/** Loads the picture behind a URI as a Bitmap. */
object BitmapCache {
    fun loadBitmap(context: Context, uri: Uri): Bitmap? = try {
        // Null covers unreadable content and data BitmapFactory cannot decode. Each call decodes
        // anew; nothing is cached.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        AppLogger.error("BitmapCache", "Cannot load $uri", e)
        null
    }
}
