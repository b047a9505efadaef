// Stand-in for the EvdeDex appointment scheduler's CalendarDay (that SDK module is not in the tree):
// one day of the calendar.
package appointment.scheduler.core.models

import java.util.Calendar

data class CalendarDay(val calendar: Calendar)
