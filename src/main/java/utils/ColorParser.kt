package utils

import android.graphics.Color

/**
 * Colour values of push payloads and channel settings: "#RRGGBB", "#AARRGGBB", the same without
 * '#', or a colour name.
 */
object ColorParser {
    fun parseColor(value: String): Int {
        val color = value.trim()
        // Bare 6- or 8-digit hex gets a leading '#'. Values that cannot be read throw
        // IllegalArgumentException.
        return Color.parseColor(if (color.matches(Regex("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}"))) "#$color" else color)
    }
}
