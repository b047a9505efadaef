// Stand-in for the EvdeDex date picker's calendar view (that SDK module is not in the tree): one
// month as a grid of day buttons with previous/next buttons. A tap picks a day (SINGLE) or, in
// FREE_RANGE, the first and then the last day of a range; days outside the selectable range are
// disabled. Previous/next stay within the visible month range and report the new month.
package com.evdedex.lpdatepicker.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.evdedex.lpdatepicker.calendar.models.CalendarSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateRangeCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var startDate: Calendar? = null
        private set
    var endDate: Calendar? = null
        private set

    private var visibleMin: Calendar? = null
    private var visibleMax: Calendar? = null
    private var selectableMin: Calendar? = null
    private var selectableMax: Calendar? = null
    private var selectMode = CalendarSettings.SelectMode.SINGLE
    private var calendarListener: CalendarListener? = null
    private var pageChangeListener: OnCalendarPageChangeListener? = null
    private val month: Calendar = Calendar.getInstance()
    private val title = TextView(context)
    private val grid = GridLayout(context)

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        header.gravity = Gravity.CENTER_VERTICAL
        val previous = Button(context).apply { text = "<"; setOnClickListener { movePage(-1) } }
        val next = Button(context).apply { text = ">"; setOnClickListener { movePage(1) } }
        title.gravity = Gravity.CENTER
        header.addView(previous)
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        addView(header)
        grid.columnCount = 7
        addView(grid)
        showMonth()
    }

    fun setVisibleMonthRange(min: Calendar, max: Calendar) {
        visibleMin = min.clone() as Calendar
        visibleMax = max.clone() as Calendar
    }

    fun setSelectableDateRange(min: Calendar, max: Calendar) {
        selectableMin = dayStart(min)
        selectableMax = dayStart(max)
        showMonth()
    }

    fun setCurrentMonth(calendar: Calendar) {
        month.timeInMillis = calendar.timeInMillis
        showMonth()
    }

    fun setSelectMode(mode: CalendarSettings.SelectMode) {
        selectMode = mode
    }

    fun setCalendarListener(listener: CalendarListener) {
        calendarListener = listener
    }

    fun setOnPageChangeListener(listener: OnCalendarPageChangeListener) {
        pageChangeListener = listener
    }

    private fun movePage(step: Int) {
        val target = month.clone() as Calendar
        target.add(Calendar.MONTH, step)
        if (outsideMonths(target)) return
        month.timeInMillis = target.timeInMillis
        showMonth()
        pageChangeListener?.onPageChanged(month.clone() as Calendar)
    }

    private fun outsideMonths(target: Calendar): Boolean {
        val key = target.get(Calendar.YEAR) * 12 + target.get(Calendar.MONTH)
        val min = visibleMin?.let { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) }
        val max = visibleMax?.let { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) }
        return (min != null && key < min) || (max != null && key > max)
    }

    private fun showMonth() {
        title.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.time)
        grid.removeAllViews()
        val day = dayStart(month)
        day.set(Calendar.DAY_OF_MONTH, 1)
        val blanks = (day.get(Calendar.DAY_OF_WEEK) - day.firstDayOfWeek + 7) % 7
        repeat(blanks) { grid.addView(TextView(context)) }
        val days = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (d in 1..days) {
            val date = day.clone() as Calendar
            date.set(Calendar.DAY_OF_MONTH, d)
            val button = Button(context)
            button.text = d.toString()
            button.isEnabled = !(selectableMin?.let { date.before(it) } ?: false) && !(selectableMax?.let { date.after(it) } ?: false)
            button.isSelected = inSelection(date)
            button.setOnClickListener { onDayClicked(date) }
            grid.addView(button)
        }
    }

    private fun inSelection(date: Calendar): Boolean {
        val start = startDate ?: return false
        val end = endDate ?: start
        return !date.before(start) && !date.after(end)
    }

    private fun onDayClicked(date: Calendar) {
        if (selectMode == CalendarSettings.SelectMode.SINGLE) {
            startDate = date
            endDate = date
            calendarListener?.onDateRangeSelected(date, date)
        } else if (startDate == null || endDate != null || date.before(startDate)) {
            startDate = date
            endDate = null
            calendarListener?.onFirstDateSelected(date)
        } else {
            endDate = date
            calendarListener?.onDateRangeSelected(startDate!!, date)
        }
        showMonth()
    }

    private fun dayStart(calendar: Calendar): Calendar = (calendar.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
}
