/*
 * Shrinks an oversized image in stages: it reads the image bounds, picks a target size from the
 * file's byte count, decodes at a power-of-two sample rate and rescales. It then re-encodes at the
 * highest quality that fits in 5,242,880 bytes. compressImage runs the helpers in that order, and
 * ownership of the bitmap passes along the chain. scaleBitmap recycles its input when it makes a
 * new bitmap, and compressImage recycles the final one after saving. Any exception returns the
 * original uri instead of a copy.
 */
package app.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import util.TempFileCleaner

object ImageCompressor {
    private data class ImageDimensions(val width: Int, val height: Int)

    /**
     * Returns the decode sample rate and the final size. The final size is the target, shrunk with
     * its aspect ratio kept so that it never exceeds the decoded bitmap.
     */
    private fun calculateSampleSize(
        originalDimensions: ImageDimensions,
        targetDimensions: ImageDimensions
    ): Pair<Int, ImageDimensions> {
        /**
         * Budget of 20 MiB for the decoded ARGB bitmap; 4000x3000 needs 48,000,000 bytes, so the
         * loop stops at inSampleSize 2 with 12,000,000.
         */
        val maxSafeBitmapBytes = 20L * 1024 * 1024
        // Halve both sides until the decoded ARGB bitmap fits the memory budget
        var estimatedMemory = originalDimensions.width.toLong() * originalDimensions.height.toLong() * 4L
        var inSampleSize = 1
        while (estimatedMemory > maxSafeBitmapBytes) {
            inSampleSize *= 2
            estimatedMemory /= 4L
        }

        /**
         * Integer division, so 4000x3000 at sample 2 decodes to 2000x1500.
         */
        val decodedWidth = originalDimensions.width / inSampleSize
        val decodedHeight = originalDimensions.height / inSampleSize

        /**
         * A target of 2048x1535 is larger than a 2000x1500 decode, so scaleToFit is min(0.9766,
         * 0.9772) = 0.9766 and the result is 2000x1499.
         */
        val (adjustedWidth, adjustedHeight) = if (decodedWidth < targetDimensions.width || decodedHeight < targetDimensions.height) {
            val scaleToFit = min(
                decodedWidth.toDouble() / targetDimensions.width.toDouble(),
                decodedHeight.toDouble() / targetDimensions.height.toDouble()
            ).takeIf { it < 1.0 } ?: 1.0

            // Truncation is clamped to at least 1 so no side becomes zero.
            max(1, (targetDimensions.width * scaleToFit).toInt()) to
                max(1, (targetDimensions.height * scaleToFit).toInt())
        } else {
            targetDimensions.width to targetDimensions.height
        }

        AppLogger.debug(
            "ImageCompression",
            "Original: ${originalDimensions.width}x${originalDimensions.height}, " +
                "inSampleSize: $inSampleSize, " +
                "Decoded: ${decodedWidth}x${decodedHeight}, " +
                "Target: ${targetDimensions.width}x${targetDimensions.height}, " +
                "Adjusted: ${adjustedWidth}x${adjustedHeight}"
        )

        return inSampleSize to ImageDimensions(adjustedWidth, adjustedHeight)
    }

    private fun calculateTargetDimensions(
        originalDimensions: ImageDimensions,
        originalSize: Long
    ): ImageDimensions {
        // Shrinks the area in proportion to how far the byte count exceeds 5 MiB, with a 1.2
        // margin; 10 MiB gives 1/sqrt(2.4) ≈ 0.6455, so 4000x3000 becomes 2582x1936.
        val scaleFactor = 1.0 / sqrt(originalSize.toDouble() / 5_242_880 * 1.2)
        var newWidth = max(1, (originalDimensions.width * scaleFactor).toInt())
        var newHeight = max(1, (originalDimensions.height * scaleFactor).toInt())

        // Caps the longer side at 2048 and keeps the ratio; 2582x1936 becomes 2048x1535.
        if (newWidth > 2048 || newHeight > 2048) {
            val aspectRatio = newWidth.toDouble() / newHeight.toDouble()
            if (newWidth > newHeight) {
                newWidth = 2048
                newHeight = max(1, (2048 / aspectRatio).toInt())
            } else {
                newHeight = 2048
                newWidth = max(1, (2048 * aspectRatio).toInt())
            }
        }

        return ImageDimensions(newWidth, newHeight)
    }

    /**
     * Returns null when the stream cannot be opened or the data cannot be decoded; compressImage
     * then falls back to the original uri.
     */
    private fun decodeSampledBitmap(
        context: Context,
        uri: Uri,
        inSampleSize: Int
    ): Bitmap? = context.contentResolver.openInputStream(uri)?.use { inputStream ->
        BitmapFactory.decodeStream(
            inputStream,
            null,
            BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }
        )
    }

    /**
     * Keeps PNG and WebP sources in their own format and encodes every other type as JPEG. The
     * WebP constant depends on the API level because the plain WEBP value is deprecated from
     * Android R on.
     */
    private fun detectCompressFormat(context: Context, uri: Uri): Bitmap.CompressFormat {
        val mimeType = FileHelper.getMimeType(context, uri)
        return when (mimeType) {
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/webp" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                @Suppress("DEPRECATION")
                Bitmap.CompressFormat.WEBP
            }
            else -> Bitmap.CompressFormat.JPEG
        }
    }

    private fun extensionFor(format: Bitmap.CompressFormat): String = when (format) {
        Bitmap.CompressFormat.PNG -> "png"
        Bitmap.CompressFormat.WEBP -> "webp"
        else -> "jpg"
    }

    /**
     * Decodes only the bounds without allocating pixels; compressImage treats a non-positive width
     * or height as unreadable.
     */
    private fun readImageDimensions(context: Context, uri: Uri): ImageDimensions {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, options)
        }
        return ImageDimensions(options.outWidth, options.outHeight)
    }

    /**
     * Returns the same bitmap when the size already matches, so the caller must not assume a new
     * object. Otherwise the source is recycled and must not be used again.
     */
    private fun scaleBitmap(bitmap: Bitmap, dimensions: ImageDimensions): Bitmap {
        if (bitmap.width == dimensions.width && bitmap.height == dimensions.height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(
            bitmap,
            dimensions.width,
            dimensions.height,
            true
        ).also { bitmap.recycle() }
    }

    /**
     * Android ignores the quality value for PNG, so for that format every search step gives the
     * same size.
     */
    private suspend fun saveCompressedBitmap(
        context: Context,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        originalFileName: String
    ): Uri = withContext(Dispatchers.IO) {
        // Holds the largest encoding found within the limit; it stays null if even quality 30 is
        // too big.
        var bestComplianceBytes: ByteArray? = null
        var lowQuality = 30
        var highQuality = 85

        // Binary search for the highest quality whose output still fits the size limit
        while (lowQuality <= highQuality) {
            // The search covers qualities 30 to 85; for example, it tries 57 first, then moves up
            // if that output fits or down if it does not.
            val midQuality = (lowQuality + highQuality) / 2
            val stream = ByteArrayOutputStream()
            bitmap.compress(compressFormat, midQuality, stream)
            val data = stream.toByteArray()

            if (data.size <= 5_242_880) {
                bestComplianceBytes = data
                lowQuality = midQuality + 1
            } else {
                highQuality = midQuality - 1
            }
        }

        // The fourth argument passed from compressImage is an extension string rather than a full
        // name.
        val file = FileHelper.createTempFile(context, "compressed_image", originalFileName)
        bestComplianceBytes?.let { data ->
            FileOutputStream(file).use { output ->
                output.write(data)
            }
        } ?: run {
            // No quality in range fit the limit, so the file is written at quality 30 even though
            // it is larger than the limit.
            FileOutputStream(file).use { output ->
                bitmap.compress(compressFormat, 30, output)
            }
        }

        Uri.fromFile(file)
    }

    suspend fun compressImage(context: Context, uri: Uri, originalSize: Long): Uri =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val originalDimensions = readImageDimensions(context, uri)
                // Unreadable bounds end early with the original uri after temp-file cleanup.
                if (originalDimensions.width <= 0 || originalDimensions.height <= 0) {
                    TempFileCleaner.cleanup()
                    return@withContext uri
                }

                val targetDimensions = calculateTargetDimensions(originalDimensions, originalSize)
                val (inSampleSize, adjustedDimensions) = calculateSampleSize(
                    originalDimensions,
                    targetDimensions
                )
                val sampledBitmap = decodeSampledBitmap(context, uri, inSampleSize) ?: return@withContext uri
                val resizedBitmap = scaleBitmap(sampledBitmap, adjustedDimensions)
                val compressFormat = detectCompressFormat(context, uri)
                val extension = FileHelper.getFileExtension(context, uri)
                // Prefers the source's own extension and falls back to one derived from the chosen
                // format.
                val baseName = extension ?: extensionFor(compressFormat)
                val compressedUri = saveCompressedBitmap(context, resizedBitmap, compressFormat, baseName)
                
                // Safe to recycle here because the bytes are already on disk; if scaleBitmap
                // returned its input, this also frees the sampled bitmap.
                resizedBitmap.recycle()
                FileHelper.cleanupOldTempFiles(context)
                compressedUri
            } catch (e: Exception) {
                AppLogger.error("ImageCompression", "Error compressing image: ${e.message}", e)
                TempFileCleaner.cleanup()
                uri
            }
        }

}
