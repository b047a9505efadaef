// Stand-in for the EvdeDex appointment scheduler's CalendarHelper (that SDK module is not in the
// tree): week day names, the locale's first day of the week and date formatting.
package appointment.scheduler.core.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarHelper {
    /** One-letter names, Sunday first. */
    fun getWeekDayNames(context: Context): List<String> {
        val format = SimpleDateFormat("EEEEE", Locale.getDefault())
        val day = Calendar.getInstance()
        return (Calendar.SUNDAY..Calendar.SATURDAY).map {
            day.set(Calendar.DAY_OF_WEEK, it)
            format.format(day.time)
        }
    }

    /** The locale's first day of the week, 0 for Sunday. */
    fun getFirstDayOfWeek(): Int = Calendar.getInstance().firstDayOfWeek - 1

    fun formatDate(calendar: Calendar, pattern: String, context: Context): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)

    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}
