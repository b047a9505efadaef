/*
 * Routes a media uri to image or video compression by its MIME type, but only when the file is
 * larger than 5,242,880 bytes. Otherwise, or for an unknown type, it returns the original uri
 * unchanged.
 */
package app.files

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

object MediaCompressor {
    suspend fun compressMedia(context: Context, uri: Uri): Uri = withContext(Dispatchers.IO) {
        val originalSize = FileHelper.getFileSize(context, uri)
        // A file of exactly 5,242,880 bytes also skips compression.
        if (originalSize <= 5_242_880L) return@withContext uri

        val mimeType = FileHelper.getMimeType(context, uri)
        when {
            mimeType?.startsWith("image/") == true -> {
                ImageCompressor.compressImage(context, uri, originalSize)
            }
            mimeType?.startsWith("video/") == true -> {
                compressVideo(context, uri, originalSize, null)
            }
            else -> {
                AppLogger.error("MediaCompression", "Unknown media type: $mimeType")
                uri
            }
        }
    }

    /**
     * A null onProgress becomes a no-op lambda so VideoCompressor always gets a callback.
     */
    suspend fun compressVideo(
        context: Context,
        uri: Uri,
        originalSize: Long,
        onProgress: ((Float) -> Unit)?
    ): Uri = VideoCompressor.compressVideo(context, uri, originalSize, onProgress ?: {})
}
