/*
 * Header row of weekday titles: it inflates a layout whose weekDays row holds the title views and
 * labels the first seven with names from CalendarHelper, starting from the day CalendarHelper
 * reports as first in the week.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import appointment.scheduler.core.R
import appointment.scheduler.core.logging.AppointmentLogs
import appointment.scheduler.core.utils.CalendarHelper

class LPAppointmentWeekDayView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val isRtl = resources.getBoolean(R.bool.is_rtl)

    init {
        setWeekDayTitles(context, attrs)
    }

    private fun setWeekDayTitles(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.lp_appointment_week_day_layout,
            this, true
        ) as LinearLayout

        val dayParentLayout = view.findViewById<LinearLayout>(R.id.weekDays)

        val weekDayNames = CalendarHelper.getWeekDayNames(context)
        AppointmentLogs.info("LPAppointmentWeekDayView", "Setting week day titles (S, M, T....")
        // Child i gets the name at (first + i) mod 7, wrapping round the week; with a first day of
        // 1, child 6 gets index (1 + 6) % 7 = 0.
        for (i in 0..6) {
            val dayView = dayParentLayout.getChildAt(i)
            if (dayView is AppCompatTextView) {
                dayView.text = weekDayNames[(CalendarHelper.getFirstDayOfWeek() + i) % 7]
            } else {
                // A child that is not a text view keeps its text and is only logged, and the loop
                // goes on to the next child.
                AppointmentLogs.warning("LPAppointmentWeekDayView", "Failed to set week day title.Child element is not of type AppCompatTextView")
            }
        }
    }
}
