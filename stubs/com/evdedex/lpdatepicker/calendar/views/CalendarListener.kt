// Stand-in for the EvdeDex date picker calendar's CalendarListener (that SDK module is not in the
// tree).
package com.evdedex.lpdatepicker.calendar.views

import java.util.Calendar

interface CalendarListener {
    fun onFirstDateSelected(startDate: Calendar)

    fun onDateRangeSelected(startDate: Calendar, endDate: Calendar)
}
