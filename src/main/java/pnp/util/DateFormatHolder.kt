package pnp.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Date format of the API's register date parameters, in UTC.
 */
internal object DateFormatHolder {
    /**
     * A getter, so each access builds a new format; SimpleDateFormat instances are not meant to be
     * shared across threads.
     */
    val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
