/*
 * Manages temporary files for compression work and reads metadata from URIs. createTempFile makes
 * files in a temp_compressed folder under filesDir, first trimming that folder by age and total
 * size with the comparators below. cleanupOldTempFiles separately deletes prefixed files older
 * than 24 hours, both there and in cacheDir. getFileExtension builds on getMimeType, and
 * getFileSize tries a file path, then resolver queries, then a full stream read. Most errors are
 * logged and turned into null, 0 or no action; only File.createTempFile's IOException reaches
 * callers.
 */
package app.files

import logging.AppLogger
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

object FileHelper {

  /**
   * Orders by modification time ascending, so the oldest file sorts first.
   */
  class LastModifiedComparator : Comparator<File> {
    override fun compare(file1: File, file2: File) =
      compareValues(file1.lastModified(), file2.lastModified())
  }

  class SizeTieBreakComparator(
    private val primary: Comparator<File>,
  ) : Comparator<File> {
    /**
     * On a primary tie the arguments are swapped, so the larger file sorts first: with equal
     * timestamps, a 10 MB file precedes a 2 MB one and is deleted first.
     */
    override fun compare(file1: File, file2: File): Int {
      val result = primary.compare(file1, file2)
      return if (result == 0) {
        compareValues(file2.length(), file1.length())
      } else {
        result
      }
    }
  }

  /**
   * Trims the directory when its total size exceeds [MAX_CACHE_SIZE];
   * otherwise only deletes stale files. Called from [createTempFile].
   */
  private fun trimCacheToLimit(dir: File) {
    // Any exception is logged and trimming stops, but createTempFile still goes on to create its
    // file.
    try {
      if (!dir.exists()) return
      val files = dir.listFiles() ?: return
      if (files.isEmpty()) return

      var totalSize = files.sumOf { it.length() }
      // Under the limit, for example 40 MB in total, nothing is trimmed by size and only age rules
      // apply.
      if (totalSize <= MAX_CACHE_SIZE) {
        deleteStaleFiles(files)
        return
      }

      // Delete oldest files first until under limit
      val sorted =
        files.sortedWith(SizeTieBreakComparator(LastModifiedComparator()))

      // Example: at 70 MB, deleting a 15 MB oldest file leaves 55 MB, and deleting an 8 MB file
      // next leaves 47 MB, which ends the loop.
      for (file in sorted) {
        if (totalSize <= MAX_CACHE_SIZE) break
        val size = file.length()
        // The length is read before deleting, and the total only drops when delete succeeds.
        if (file.delete()) totalSize -= size
      }
    } catch (e: Exception) {
      AppLogger.error("FileHelper", "Failed immediate cleanup", e)
    }
  }

  /** Deletes files that are old, or large and moderately old. */
  private fun deleteStaleFiles(files: Array<File>) {
    val currentTime = System.currentTimeMillis()
    for (file in files) {
      // A timestamp in the future gives a negative age, so that file is never stale.
      val age = currentTime - file.lastModified()
      val isStale = age > CACHE_MAX_AGE_MS
      // Files over 50 MB expire after 30 minutes instead of 2 hours.
      val isStaleLarge =
        file.length() > LARGE_FILE_THRESHOLD && age > LARGE_FILE_MAX_AGE_MS
      if (isStale || isStaleLarge) {
        file.delete()
      }
    }
  }

  private const val LARGE_FILE_THRESHOLD = 50 * 1024 * 1024L // 50 MB
  private const val LARGE_FILE_MAX_AGE_MS = 30 * 60 * 1000L // 30 minutes

  // Cache configuration
  private const val MAX_CACHE_SIZE = 50 * 1024 * 1024L // 50 MB
  private const val CACHE_MAX_AGE_MS = 2 * 60 * 60 * 1000L // 2 hours

  /** Returns true for compressed image/video or temp input files older than 24 hours. */
  private fun isStaleMediaFile(file: File): Boolean {
    // These prefixes are narrower than those in isStaleCompressedFile, which matches any
    // "compressed_" name.
    val isTarget = file.name.startsWith("compressed_image") ||
      file.name.startsWith("compressed_video") ||
      file.name.startsWith("temp_input")
    return isTarget && System.currentTimeMillis() - file.lastModified() > 24 * 60 * 60 * 1000L
  }

  /** Returns true for compressed artifacts or temp input files older than 24 hours. */
  private fun isStaleCompressedFile(file: File): Boolean {
    val isTarget = file.name.startsWith("compressed_") ||
      file.name.startsWith("temp_input")
    return isTarget && System.currentTimeMillis() - file.lastModified() > 24 * 60 * 60 * 1000L
  }

  @Throws(IOException::class)
  fun createTempFile(context: Context, prefix: String, extension: String): File {
    // The result of mkdirs is ignored; if it fails, File.createTempFile throws IOException.
    val dir = File(context.filesDir, "temp_compressed").apply {
      if (!exists()) {
        mkdirs()
      }
    }
    // The folder is trimmed before the new file exists, so the new file is never counted or
    // deleted by this call.
    trimCacheToLimit(dir)
    // The file name is the prefix, a generated part and "." plus the extension, for example "mp4"
    // gives a ".mp4" suffix.
    return File.createTempFile(prefix, ".$extension", dir)
  }

  fun getFileExtension(context: Context, uri: Uri): String? = try {
    val mimeType = getMimeType(context, uri)
    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
      ?: uri.path?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
      ?: when {
        mimeType?.startsWith("image/") == true -> "jpg"
        mimeType?.startsWith("video/") == true -> "mp4"
        else -> null
      }
  } catch (e: Exception) {
    AppLogger.error("FileHelper", "Failed to get file extension from URI", e)
    null
  }

  fun getFileSize(context: Context, uri: Uri): Long {
    if (uri.scheme == "file") {
      return try {
        // File.length gives 0 for a missing file, and a null path also gives 0.
        uri.path?.let { File(it).length() } ?: 0L
      } catch (e: Exception) {
        AppLogger.warn("FileHelper", "Failed to get file size from file URI", e)
        0L
      }
    }

    // Fallbacks below are reached when a query throws or gives no size
    try {
      // This query returns any nonzero size, negative values included.
      context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        ?.use { cursor ->
          if (cursor.moveToFirst()) {
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex != -1) {
              val size = cursor.getLong(sizeIndex)
              // A reported size of 0 falls through to the fallbacks below.
              if (size != 0L) return size
            }
          }
        }
    } catch (e: Exception) {
      AppLogger.warn("FileHelper", "Primary method failed", e)
    }

    try {
      context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        ?.use { cursor ->
          if (cursor.moveToFirst()) {
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex != -1) {
              val size = cursor.getLong(sizeIndex)
              // This repeat query accepts only positive sizes.
              if (size > 0) return size
            }
          }
        }
    } catch (_: Exception) { // Silent on fallback failure
    }

    // Last resort: count the bytes of the stream
    return try {
      // Reads the whole stream in 8 KB chunks, so its cost grows with the content size; a null
      // stream gives 0.
      context.contentResolver.openInputStream(uri)?.use { stream ->
        var totalSize = 0L
        val buffer = ByteArray(8192)
        var bytesRead: Int
        while (stream.read(buffer).also { bytesRead = it } != -1) {
          totalSize += bytesRead
        }
        totalSize
      } ?: 0L
    } catch (e: Exception) {
      AppLogger.warn("FileHelper", "All fallback methods failed", e)
      0L
    }
  }

  fun getMimeType(context: Context, uri: Uri): String? = try {
    // Only file URIs use the extension from the URI string; content URIs and all other schemes ask
    // the resolver.
    when (uri.scheme) {
      "content" -> context.contentResolver.getType(uri)
      "file" -> {
        val extension = MimeTypeMap.getFileExtensionFromUrl(
          uri.toString(),
        ).lowercase()
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
      }
      else -> context.contentResolver.getType(uri)
    }
  } catch (e: Exception) {
    AppLogger.error("FileHelper", "Failed to get MIME type for URI: $uri", e)
    null
  }

  fun cleanupOldTempFiles(context: Context) {
    try {
      val tempDir = File(context.filesDir, "temp_compressed")
      if (tempDir.exists()) {
        // Only temp_compressed deletions go unlogged; deletions in cacheDir below are logged one
        // by one.
        tempDir.listFiles { file -> isStaleMediaFile(file) }?.forEach { it.delete() }
      }
      context.cacheDir.listFiles { file ->
        isStaleCompressedFile(file)
      }?.forEach { file ->
        if (file.delete()) {
          AppLogger.info("FileHelper", "Scheduled cleanup: ${file.name}")
        }
      }
    } catch (e: Exception) {
      AppLogger.error("FileHelper", "Failed to cleanup old temp files", e)
    }
  }
}
