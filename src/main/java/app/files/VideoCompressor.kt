/*
 * Shrinks a video by re-encoding it with Media3 Transformer, scaled down and with audio removed,
 * and returns either a file URI for the smaller copy or the original URI. compressVideo creates a
 * temp file and calls transcode, which turns the Transformer's listener callbacks into one
 * suspended result. The output is kept only if it is under maxSizeBytes and at most 5 MB.
 * ExportListener and the start-failure path share a BooleanRef so that finishOnce resumes the
 * coroutine a single time. Coroutine cancellation goes through CancelListener, which stops the
 * export and deletes the partial file.
 */
package app.files

import android.content.Context
import android.net.Uri
import androidx.media3.common.Effects
import androidx.media3.common.MediaItem
import androidx.media3.effect.ScaleAndRotateTransformation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Transformer
import logging.AppLogger
import util.TempFileCleaner
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object VideoCompressor {

    enum class CompressionLevel {
        VERY_LOW, LOW, MEDIUM, HIGH
    }

    data class VideoCompressionResult(
        val success: Boolean,
        val compressedSize: Long = 0L,
        val errorMessage: String? = null
    )

    /**
     * Integer division drops the fraction, so 15.9 MB counts as 15 and maps to LOW, while 16 MB
     * maps to VERY_LOW. The input is the size limit, not the video's size, so a smaller limit
     * gives a lower level and a smaller scale.
     */
    private fun qualityFor(sizeBytes: Long): CompressionLevel {
        val sizeMB = sizeBytes / (1024 * 1024)

        return when {
            sizeMB > 15 -> CompressionLevel.VERY_LOW
            sizeMB > 10 -> CompressionLevel.LOW
            sizeMB > 7 -> CompressionLevel.MEDIUM
            else -> CompressionLevel.HIGH
        }
    }

    /**
     * Failures in the steps below return videoUri rather than throwing, so callers always get a
     * usable URI.
     */
    suspend fun compressVideo(
        context: Context,
        videoUri: Uri,
        maxSizeBytes: Long,
        onProgress: (Float) -> Unit
    ): Uri {
        val tempFile = try {
            FileHelper.createTempFile(context, "compressed_video", "mp4")
        } catch (e: Exception) {
            TempFileCleaner.cleanup()
            return videoUri
        }

        val result = try {
            transcode(context, videoUri, tempFile, maxSizeBytes, onProgress)
        } catch (e: Exception) {
            TempFileCleaner.cleanup()
            return videoUri
        }

        return try {
            when {
                result.success && tempFile.exists() -> {
                    val compressedSize = tempFile.length()
                    // Both limits must hold. For example, with a 4 MB limit, a 4.5 MB output is
                    // deleted and the original URI is returned.
                    if (compressedSize < maxSizeBytes && compressedSize <= 5 * 1024 * 1024) {
                        AppLogger.info(
                            "VideoCompression",
                            "Video compression successful: ${maxSizeBytes / (1024 * 1024)}MB -> ${compressedSize / (1024 * 1024)}MB"
                        )
                        FileHelper.cleanupOldTempFiles(context)
                        Uri.fromFile(tempFile)
                    } else {
                        tempFile.delete()
                        videoUri
                    }
                }
                else -> {
                    // This branch also covers a reported success whose output file has since
                    // disappeared.
                    TempFileCleaner.cleanup()
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    videoUri
                }
            }
        } catch (e: Exception) {
            TempFileCleaner.cleanup()
            videoUri
        }
    }

    /**
     * Runs on the main thread, which gives the Transformer a Looper to deliver its listener
     * callbacks on.
     */
    private suspend fun transcode(
        context: Context,
        videoUri: Uri,
        outputFile: File,
        maxSizeBytes: Long,
        onProgress: (Float) -> Unit
    ): VideoCompressionResult = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val level = qualityFor(maxSizeBytes)
            // Shared by ExportListener and the catch block below, so whichever reports first wins.
            val finished = Ref.BooleanRef()

            val listener = ExportListener(outputFile, finished, continuation)

            val transformer = Transformer.Builder(context)
                .setListener(listener)
                .build()

            val mediaItem = MediaItem.fromUri(videoUri)
            // The same factor is applied to both axes. At HIGH (0.8), a 1920x1080 source becomes
            // 1536x864.
            val scale = scaleFor(level)
            val effects = Effects(
                listOf(),
                listOf(
                    ScaleAndRotateTransformation.Builder()
                        .setScale(scale, scale)
                        .build()
                )
            )
            // The output is video-only, because audio is removed.
            val editedItem = EditedMediaItem.Builder(mediaItem)
                .setRemoveAudio(true)
                .setEffects(effects)
                .build()
            val composition = Composition.Builder(
                EditedMediaItemSequence.Builder(editedItem).build()
            ).build()

            try {
                transformer.startExporting(composition, outputFile.absolutePath)
                // The cancellation handler is registered only after the export has started. If
                // startExporting throws, there is nothing to cancel.
                continuation.invokeOnCancellation {
                    CancelListener(transformer, outputFile).onCancel(it)
                }
            } catch (e: Exception) {
                AppLogger.error("VideoCompression", "Failed to start video compression", e)
                finishOnce(finished, continuation, VideoCompressionResult(false, errorMessage = e.message ?: "Failed to start compression"))
            }
        }
    }

    private class ExportListener(
        private val outputFile: File,
        private val finished: Ref.BooleanRef,
        private val continuation: kotlinx.coroutines.CancellableContinuation<VideoCompressionResult>
    ) : Transformer.Listener {

        /**
         * The 5 MB cap is enforced here as well. An oversized output is deleted and reported as a
         * failure with its size to two decimals, so 6291456 bytes reads "6.00 MB".
         */
        override fun onCompleted(
            composition: Composition,
            exportResult: androidx.media3.transformer.ExportResult
        ) {
            val compressedSize = outputFile.length()
            if (compressedSize <= 5 * 1024 * 1024) {
                finishOnce(finished, continuation, VideoCompressionResult(true, compressedSize))
            } else {
                outputFile.delete()
                finishOnce(finished, continuation, VideoCompressionResult(
                    false,
                    errorMessage = "Compressed video exceeds 5MB limit: ${String.format("%.2f", compressedSize.toDouble() / (1024 * 1024))} MB"
                ))
            }
        }

        override fun onError(
            composition: Composition,
            exportResult: androidx.media3.transformer.ExportResult,
            exportException: androidx.media3.transformer.ExportException
        ) {
            // The partial output is removed so that no half-written file is left behind.
            AppLogger.warn("VideoCompression", "Media3 Transformer failed: ${exportException.message}")
            if (outputFile.exists()) {
                outputFile.delete()
            }
            finishOnce(finished, continuation, VideoCompressionResult(
                false,
                errorMessage = exportException.message ?: "Media3 Transformer error"
            ))
        }
    }

    private class CancelListener(
        private val transformer: Transformer,
        private val outputFile: File
    ) {
        /**
         * Called from the continuation's cancellation handler, so any exception is logged and
         * swallowed instead of propagating.
         */
        fun onCancel(
            cause: Throwable?
        ) {
            AppLogger.debug("VideoCompression", "Cancelling video compression")
            try {
                transformer.cancel()
                if (outputFile.exists()) {
                    outputFile.delete()
                }
            } catch (e: Exception) {
                AppLogger.warn("VideoCompression", "Error during cancellation", e)
            }
        }
    }

    // Resumes the continuation only for the first result delivered.
    private fun finishOnce(
        finished: Ref.BooleanRef,
        continuation: kotlinx.coroutines.CancellableContinuation<VideoCompressionResult>,
        result: VideoCompressionResult
    ) {
        // Resuming a CancellableContinuation a second time throws IllegalStateException, so later
        // callbacks are dropped here.
        if (!finished.element) {
            finished.element = true
            continuation.resume(result)
        }
    }

    /**
     * Each factor shrinks both width and height, so the pixel count falls with its square. For
     * example, 0.5 keeps a quarter of the pixels and 0.8 keeps 64 percent.
     */
    private fun scaleFor(level: CompressionLevel): Float {
        return when (level) {
            CompressionLevel.VERY_LOW -> 0.5f
            CompressionLevel.LOW -> 0.6f
            CompressionLevel.MEDIUM -> 0.7f
            CompressionLevel.HIGH -> 0.8f
        }
    }
}
