/*
 * One day cell of the appointment calendar: it inflates a layout holding a day-of-month text,
 * shows the day given to setDate, marks itself selected through setActive and forwards clicks on
 * that text to a listener. Equality and hashing look only at the year and day of year of the
 * stored day, so two views for the same date count as one in sets or maps.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import appointment.scheduler.core.R
import appointment.scheduler.core.databinding.LpAppointmentWeekDayLayoutBinding
import appointment.scheduler.core.models.CalendarDay
import appointment.scheduler.core.utils.CalendarHelper
import java.util.Calendar

class LPAppointmentDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val dayText : AppCompatTextView

    /**
     * Set only by setDate; equals and hashCode read it, so calling either before setDate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDay: CalendarDay

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val bindings = LpAppointmentWeekDayLayoutBinding.inflate(inflater, this, true)
        this.dayText = bindings.dayOfMonthText
    }

    fun updateTextColor() {
        dayText.setTextColor(ContextCompat.getColor(context, R.color.defaultDayText))
    }

    override fun equals(other: Any?): Boolean {
        // True only for another view of exactly this class on the same calendar day, so a subclass
        // instance never equals this one.
        return (
            (other != null && (other::class == LPAppointmentDateView::class)) &&
                CalendarHelper.isSameDay(
                    this.currentDay.calendar,
                    (other as LPAppointmentDateView).currentDay.calendar
                )
            )
    }

    /**
     * This hash uses only the calendar day, so two views that equals treats as the same day hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = currentDay.calendar.get(Calendar.YEAR)
        // Example: year 2000 and day-of-year 10 give 31 * 2000 + 10 = 62010.
        result = 31 * result + currentDay.calendar.get(Calendar.DAY_OF_YEAR)
        return result
    }

    fun setActive(isActive: Boolean) {
        dayText.background = if (isActive) {
            context.getDrawable(R.drawable.selected_day_background)
        } else {
            null
        }
    }

    fun setClickListener(onClickListener: View.OnClickListener) {
        dayText.setOnClickListener(onClickListener)
    }

    fun setDate(day: CalendarDay) {
        this.currentDay = day
        dayText.text = day.calendar.get(Calendar.DAY_OF_MONTH).toString()
    }
}
