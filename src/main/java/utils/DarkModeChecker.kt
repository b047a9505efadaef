package utils

import android.content.Context
import android.content.res.Configuration
import java.io.File

/**
 * Dark mode state and the lookups of rich push image sources: resource names and local files.
 */
object DarkModeChecker {
    /**
     * The mask keeps only the night bits, so other uiMode bits, such as the device type, do not
     * affect the result.
     */
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * getIdentifier returns 0 when the app package has no drawable of that name.
     */
    fun getDrawableResId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    /**
     * Returns 0 when no such mipmap exists.
     */
    fun getMipmapResId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "mipmap", context.packageName)

    /**
     * The path of the source as an existing file, absolute or under the app's files directory.
     */
    fun getFilePath(context: Context, source: String): String? =
        listOf(File(source), File(context.filesDir, source)).firstOrNull { it.isFile }?.absolutePath
}
