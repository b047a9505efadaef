// Stand-in for the EvdeDex date picker's DateUtils (that SDK module is not in the tree): month,
// year and day names for the picker's spinners and labels.
package com.evdedex.lpdatepicker

import android.content.Context
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    fun toCalendar(seconds: Long): Calendar = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }

    fun getAllMonths(context: Context): List<String> = DateFormatSymbols(Locale.getDefault()).months.filter { it.isNotEmpty() }

    /** The months of current's year that lie between min and max. */
    fun getMonthsInRange(min: Calendar, max: Calendar, current: Calendar, context: Context): List<String> {
        val year = current.get(Calendar.YEAR)
        val first = if (year == min.get(Calendar.YEAR)) min.get(Calendar.MONTH) else Calendar.JANUARY
        val last = if (year == max.get(Calendar.YEAR)) max.get(Calendar.MONTH) else Calendar.DECEMBER
        val all = getAllMonths(context)
        return if (first > last) emptyList() else all.subList(first, last + 1)
    }

    fun getYears(min: Calendar, max: Calendar): List<Int> = (min.get(Calendar.YEAR)..max.get(Calendar.YEAR)).toList()

    fun formatDate(calendar: Calendar, pattern: String, context: Context): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)

    fun getDayOfWeek(calendar: Calendar, context: Context): String =
        SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)

    fun getMonthName(calendar: Calendar, context: Context): String = getAllMonths(context)[calendar.get(Calendar.MONTH)]
}
