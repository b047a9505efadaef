/*
 * Reads and writes small byte files in the app's private files directory, and counts whole days
 * between two dates. Write failures are not thrown: they go to AnalyticsManager's error callback
 * and the log. Read failures are thrown as IOException, so callers can fall back.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Helpers for internal file access and date calculations.
 */
object RatUtil {
    private val log = RatLogger()

    fun writeToInternalFile(ctx: Context, fileName: String, bytes: ByteArray) {
        try {
            ctx.openFileOutput(fileName, Context.MODE_PRIVATE).use { ops ->
                ops.write(bytes)
            }
        } catch (ex: IOException) {
            AnalyticsManager.errorCallback?.invoke(AnalyticsException("Failed to write guid to internal cache", ex))
            log.warn(ex, "Failed to write guid to internal cache")
        }
    }

    @Throws(IOException::class)
    fun readFromInternalFile(
        ctx: Context,
        fileName: String,
        noOfBytes:
        Int
    ): ByteArray {
        ctx.openFileInput(fileName).use { inputStream ->
            val bytes = ByteArray(Math.min(inputStream.available(), noOfBytes))

            // An empty file gives a zero-length buffer, and reading zero bytes returns 0, so an
            // empty file is rejected like a missing one.
            if (inputStream.read(bytes, 0, bytes.size) == 0) {
                throw IOException("zero bytes read")
            }
            return bytes
        }
    }

    /**
     * The division truncates: 47 hours apart gives 1 day. If end is before start, the result is
     * negative.
     */
    fun getCalendarDays(start: Date, end: Date): Long =
        TimeUnit.MILLISECONDS.toDays(end.time - start.time)
}
