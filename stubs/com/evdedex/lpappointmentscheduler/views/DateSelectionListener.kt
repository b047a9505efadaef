// Stand-in for the EvdeDex appointment scheduler's DateSelectionListener (not in the tree).
package com.evdedex.lpappointmentscheduler.views

import appointment.scheduler.core.models.CalendarDay

interface DateSelectionListener {
    fun onDateSelected(day: CalendarDay, dateView: LPAppointmentDateView)
}
