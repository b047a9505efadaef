// Stand-in for the EvdeDex appointment scheduler's AppointmentInfo (that SDK module is not in the
// tree): the weeks the week view pages through, seven days each.
package appointment.scheduler.core.models

class AppointmentInfo(val visibleWeeks: List<AppointmentWeek>)

class AppointmentWeek(val days: List<CalendarDay>)
