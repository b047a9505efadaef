/*
 * Swipeable week strip for choosing an appointment date, usable only after initialize stores the
 * view model and appointment info, inflates a ViewPager and gives it an AppointmentWeekViewAdapter
 * with this view as date listener. While the pager scrolls, the view model's week title is set
 * from the first day of the page in view; when a day is picked, onDateSelected formats it three
 * ways and hands the strings to the view model.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import appointment.scheduler.core.R
import appointment.scheduler.core.adapters.AppointmentWeekViewAdapter
import appointment.scheduler.core.logging.AppointmentLogs
import appointment.scheduler.core.models.AppointmentInfo
import appointment.scheduler.core.models.AppointmentViewModel
import appointment.scheduler.core.models.CalendarDay
import appointment.scheduler.core.utils.CalendarHelper

class LPAppointmentWeekView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    DateSelectionListener {

    /**
     * All four are assigned only in initialize; the scroll listener and onDateSelected read them,
     * so initialize has to run first.
     */
    private lateinit var appointmentWeekViewAdapter: AppointmentWeekViewAdapter
    private lateinit var weekDaysViewPager: ViewPager
    private lateinit var viewModel: AppointmentViewModel
    private lateinit var lpAppointmentInfo: AppointmentInfo
    private val logTag = "LPAppointmentWeekView"
    private val isRtl = resources.getBoolean(R.bool.is_rtl)

    private fun registerPageChangeListener() {
        this.weekDaysViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // position is the index of the leftmost page on screen, so mid-swipe the title
                    // follows that page until the next one fully takes its place.
                    val appointmentWeek = this@LPAppointmentWeekView.lpAppointmentInfo.visibleWeeks[position]
                    val calendar = appointmentWeek.days[0].calendar
                    this@LPAppointmentWeekView.viewModel.setWeekTitle(
                        CalendarHelper.formatDate(
                            calendar,
                            context.resources.getString(R.string.appointment_week_date_format),
                            context
                        )
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // no-op
                }
                override fun onPageSelected(position: Int) {
                    // no-op
                }
            }
        )
    }

    override fun onDateSelected(day: CalendarDay, dateView: LPAppointmentDateView) {
        // Header, week and available-date strings are the same day in three formats read from
        // string resources.
        val headerDate = CalendarHelper.formatDate(
            day.calendar,
            context.resources.getString(R.string.appointment_header_date_format),
            context
        )
        val weekDate = CalendarHelper.formatDate(
            day.calendar,
            context.resources.getString(R.string.appointment_week_date_format),
            context
        )
        val availableDate = CalendarHelper.formatDate(
            day.calendar,
            context.resources.getString(R.string.appointment_available_date_format),
            context
        )
        this.viewModel.selectDate(headerDate, weekDate, availableDate)
        AppointmentLogs.debug(logTag, "onDateSelected: $headerDate")
    }

    fun initialize(context: Context, viewModel: AppointmentViewModel, lpAppointmentInfo: AppointmentInfo?) {
        // A null argument keeps any earlier value, yet the adapter below reads this field, so the
        // first call needs non-null info.
        if (lpAppointmentInfo != null) {
            this.lpAppointmentInfo = lpAppointmentInfo
        }
        this.viewModel = viewModel

        LayoutInflater.from(context).inflate(
            R.layout.lp_appointment_week_view,
            this,
            true
        )
        weekDaysViewPager = findViewById(R.id.weekDaysViewPager)
        if (isRtl) {
            // Mirrors the pager horizontally in right-to-left layouts so the swipe direction
            // follows the reading direction.
            weekDaysViewPager.rotationY = 180f
        }

        appointmentWeekViewAdapter = AppointmentWeekViewAdapter(context, this.lpAppointmentInfo, this)
        weekDaysViewPager.adapter = appointmentWeekViewAdapter
        // Registered only after the adapter is set and after viewModel and lpAppointmentInfo are
        // stored, since the callback reads both.
        registerPageChangeListener()
    }
}
