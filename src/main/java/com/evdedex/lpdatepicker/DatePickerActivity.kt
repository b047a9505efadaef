/*
 * Shows a date picker screen that is set up from a CalendarInitInfo passed in the launching
 * intent. It returns the chosen start and end as epoch seconds in the result intent. A calendar
 * view and two spinners, for month and year, are bound to the min and max dates and kept in step
 * with each other. The nested listener classes share state through their activity reference:
 * currentDate, the months and years lists that back the spinners, and the stored selection in
 * seconds. applyInitInfo must run before any listener fires, because it initialises the lateinit
 * fields they read.
 */
package com.evdedex.lpdatepicker

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.evdedex.lpdatepicker.calendar.models.CalendarSettings
import com.evdedex.lpdatepicker.calendar.views.CalendarListener
import com.evdedex.lpdatepicker.calendar.views.OnCalendarPageChangeListener
import com.evdedex.lpdatepicker.databinding.ActivityDatePickerBinding
import java.util.Calendar

class DatePickerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDatePickerBinding
    /**
     * Set only by CalendarSelectionListener as whole seconds and read by ConfirmClickListener.
     * Both stay null until the calendar reports a selection.
     */
    private var startDateSeconds: Long? = null
    private var endDateSeconds: Long? = null

    /**
     * The month the calendar and spinners show. It starts as a copy of minDate. The month and year
     * listeners change it in place; the year clamp and page changes replace it with a clone.
     */
    private lateinit var currentDate: Calendar

    /**
     * The adapters are built over these same list objects. Listeners therefore refill them with
     * clear and addAll, then call notifyDataSetChanged, and never assign a new list.
     */
    private val years = mutableListOf<Int>()
    private val months = mutableListOf<String>()
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDatePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra and a null parcelable both end with RESULT_CANCELED before applyInitInfo
        // runs, so no listeners are attached.
        if (!intent.hasExtra(CALENDAR_INIT_INFO)) {
            cancelAndFinish()
        } else {
            val initInfo =
                (intent.getParcelableExtra(CALENDAR_INIT_INFO) as CalendarInitInfo?)
                    ?: return cancelAndFinish()
            applyInitInfo(initInfo)
        }
    }

    private fun applyInitInfo(initInfo: CalendarInitInfo) {
        title = initInfo.title
        binding.tvHeader.text = initInfo.header

        val minDate: Calendar = DateUtils.toCalendar(initInfo.minDate)
        val maxDate: Calendar = DateUtils.toCalendar(initInfo.maxDate)

        // A clone, so the in-place set calls on currentDate cannot move minDate, which the
        // listeners use as the lower bound.
        currentDate = minDate.clone() as Calendar
        val allMonths = DateUtils.getAllMonths(this)

        // The month list must be filled before the adapter is built over it.
        months.addAll(DateUtils.getMonthsInRange(minDate, maxDate, currentDate, this))
        val monthAdapter =
            ArrayAdapter(this, R.layout.spinner_item, months)
        binding.spMonth.adapter = monthAdapter
        binding.spMonth.onItemSelectedListener =
            MonthSelectListener(binding, allMonths, this, initInfo)

        years.addAll(DateUtils.getYears(minDate, maxDate))
        val yearAdapter = ArrayAdapter(this, R.layout.spinner_item, years)
        binding.spYear.adapter = yearAdapter
        binding.spYear.onItemSelectedListener =
            YearSelectListener(binding, minDate, maxDate, monthAdapter, this, initInfo)

        binding.calendarView.apply {
            setVisibleMonthRange(minDate, maxDate)
            setSelectableDateRange(minDate, maxDate)
            setCurrentMonth(minDate)

            setSelectMode(CalendarSettings.SelectMode.FREE_RANGE)

            val selectMode = initInfo.type
            // RANGE maps to FREE_RANGE and every other type maps to SINGLE. initInfo.type also
            // decides which summary views CalendarSelectionListener fills.
            setSelectMode(
                when (selectMode) {
                    DatePickerType.RANGE -> CalendarSettings.SelectMode.FREE_RANGE
                    else -> CalendarSettings.SelectMode.SINGLE
                }
            )
            setCalendarListener(
                CalendarSelectionListener(
                    binding,
                    minDate,
                    maxDate,
                    monthAdapter,
                    yearAdapter,
                    this@DatePickerActivity,
                    initInfo
                )
            )
            setOnPageChangeListener(
                CalendarPageChangeListener(
                    binding,
                    minDate,
                    maxDate,
                    monthAdapter,
                    yearAdapter,
                    this@DatePickerActivity,
                    initInfo
                )
            )
        }

        binding.btnCancel.setOnClickListener { cancelAndFinish() }
        binding.btnConfirm.setOnClickListener(
            ConfirmClickListener(binding, this, initInfo)
        )
    }
    /**
     * Takes the calendar's selection, keeps it in the activity as seconds, and writes the
     * formatted dates and weekdays into the bottom panel.
     */
    private class CalendarSelectionListener(
        private val binding: ActivityDatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthAdapter: ArrayAdapter<String>,
        private val yearAdapter: ArrayAdapter<Int>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo,
    ) : CalendarListener {
        override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            binding.bottomWrapper.visibility = View.VISIBLE
            // Integer division truncates, so 90061500 ms is stored as 90061 s.
            activity.startDateSeconds = (startDate.timeInMillis / 1000)
            activity.endDateSeconds = (endDate.timeInMillis / 1000)
            // Range mode shows the end views and arrow. Single mode only centres and fills the
            // start views.
            if (initInfo.type == DatePickerType.RANGE) {
                binding.tvEndDate.visibility = View.VISIBLE
                binding.tvEndDayOfWeek.visibility = View.VISIBLE
                binding.imgArrow.visibility = View.VISIBLE

                binding.tvStartDate.text = DateUtils.formatDate(
                    startDate,
                    activity.getString(R.string.lp_datepicker_date_text_format),
                    activity
                )
                binding.tvStartDayOfWeek.text =
                    DateUtils.getDayOfWeek(startDate, activity)

                binding.tvEndDate.text = DateUtils.formatDate(
                    endDate,
                    activity.getString(R.string.lp_datepicker_date_text_format),
                    activity
                )
                binding.tvEndDayOfWeek.text =
                    DateUtils.getDayOfWeek(endDate, activity)
            } else {
                binding.tvStartDate.gravity = Gravity.CENTER_HORIZONTAL
                binding.tvStartDayOfWeek.gravity = Gravity.CENTER_HORIZONTAL
                binding.tvStartDate.text = DateUtils.formatDate(
                    startDate,
                    activity.getString(R.string.lp_datepicker_date_text_format),
                    activity
                )
                binding.tvStartDayOfWeek.text =
                    DateUtils.getDayOfWeek(startDate, activity)
            }
        }

        /**
         * A first tap in a range leaves the panel and the stored seconds as they were until
         * onDateRangeSelected completes the range.
         */
        override fun onFirstDateSelected(startDate: Calendar) {
        }
    }

    /**
     * Maps a spinner position to a calendar month by looking up the shown name in allMonths. The
     * months list may hold only some of the months, so its positions cannot be used as month
     * numbers.
     */
    private class MonthSelectListener(
        private val binding: ActivityDatePickerBinding,
        private val allMonths: List<String>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            val monthIndex =
                allMonths.indexOf(activity.months[position])
            // Only the month changes; the year set by the year spinner stays as it is, and the day
            // is limited to the length of the chosen month.
            val day = activity.currentDate.get(Calendar.DAY_OF_MONTH)
            // Moving to day 1 first stops an overflow. For example, from 31 January, choosing
            // February with day 31 kept would roll into March. Here the month is set, then the day
            // becomes min(31, 28) = 28.
            activity.currentDate.set(Calendar.DAY_OF_MONTH, 1)
            activity.currentDate.set(Calendar.MONTH, monthIndex)
            activity.currentDate.set(
                Calendar.DAY_OF_MONTH,
                minOf(day, activity.currentDate.getActualMaximum(Calendar.DAY_OF_MONTH))
            )
            binding.calendarView.setCurrentMonth(activity.currentDate)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

    /**
     * Applies the chosen year, clamps currentDate into minDate..maxDate, rebuilds the month list
     * for the new year, moves the calendar and reselects a month.
     */
    private class YearSelectListener(
        private val binding: ActivityDatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthAdapter: ArrayAdapter<String>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Changing only the year can leave the range. For example, with minDate 15 Mar 2020,
            // moving 10 Jan 2021 to 2020 gives 10 Jan 2020, which is before minDate. It is
            // replaced by minDate and bounded becomes 1.
            activity.currentDate.set(Calendar.YEAR, activity.years[position])

            // 1: clamped to the min date, 2: clamped to the max date, 0: within range
            val bounded: Int =
                when {
                    activity.currentDate.before(minDate) -> {
                        activity.currentDate = minDate.clone() as Calendar
                        1
                    }
                    activity.currentDate.after(maxDate) -> {
                        activity.currentDate = maxDate.clone() as Calendar
                        2
                    }
                    else -> {
                        0
                    }
                }


            // Refilled in place because monthAdapter holds this list.
            activity.months.clear()
            activity.months.addAll(
                DateUtils.getMonthsInRange(
                    minDate, maxDate, activity.currentDate, activity
                )
            )
            binding.calendarView.setCurrentMonth(activity.currentDate)
            // When clamped, the first or last entry matches the bound's month. Otherwise the entry
            // is found by the current month's name.
            when (bounded) {
                1 -> binding.spMonth.setSelection(0)
                2 -> binding.spMonth.setSelection(activity.months.lastIndex)
                else -> binding.spMonth.setSelection(
                    activity.months.indexOf(
                        DateUtils.getMonthName(
                            activity.currentDate,
                            activity
                        )
                    )
                )
            }
            // Run after the selection change, so the spinner redraws from the refilled list.
            monthAdapter.notifyDataSetChanged()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Keeps the spinners in step when the calendar changes page on its own, for example by a
     * swipe.
     */
    private class CalendarPageChangeListener(
        private val binding: ActivityDatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthAdapter: ArrayAdapter<String>,
        private val yearAdapter: ArrayAdapter<Int>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) : OnCalendarPageChangeListener {
        override fun onPageChanged(newCurrentDate: Calendar) {
            // Compared before currentDate is overwritten, since the old year is needed.
            val newYearSet = newCurrentDate.get(Calendar.YEAR) != activity.currentDate.get(Calendar.YEAR)

            // Cloned, so later in-place edits by the spinner listeners do not change the
            // calendar's own object.
            activity.currentDate = newCurrentDate.clone() as Calendar
            // The month list is rebuilt only on a year change, because the months in range depend
            // on the year.
            if (newYearSet) {
                activity.months.clear()
                activity.months.addAll(
                    DateUtils.getMonthsInRange(
                        minDate,
                        maxDate,
                        activity.currentDate,
                        activity
                    )
                )
                binding.spMonth.setSelection(
                    activity.months.indexOf(
                        DateUtils.getMonthName(activity.currentDate, activity)
                    )
                )
            } else {
                binding.spMonth.setSelection(
                    activity.months.indexOf(
                        DateUtils.getMonthName(activity.currentDate, activity)
                    )
                )
            }
            monthAdapter.notifyDataSetChanged()
            // The year spinner is positioned by looking the year value up in years, not by an
            // offset from minDate.
            binding.spYear.setSelection(
                activity.years.indexOf(
                    activity.currentDate.get(
                        Calendar.YEAR
                    )
                )
            )
            yearAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Ends the activity. It returns the stored seconds with RESULT_OK when the calendar holds both
     * a start and an end date, and RESULT_CANCELED otherwise.
     */
    private class ConfirmClickListener(
        private val binding: ActivityDatePickerBinding,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo,
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if ((binding.calendarView.startDate != null) && (binding.calendarView.endDate != null)) {
                // The launching intent is reused as the result, so it still carries
                // CALENDAR_INIT_INFO next to the two result extras.
                activity.intent.apply {
                    putExtra(RESULT_START_DATE_IN_SECONDS, activity.startDateSeconds)
                    putExtra(RESULT_END_DATE_IN_SECONDS, activity.endDateSeconds)
                }
                activity.setResult(RESULT_OK, activity.intent)
            } else {
                activity.setResult(RESULT_CANCELED)
            }
            activity.finish()
        }
    }

    /**
     * Shared exit for the missing-input case and the cancel button.
     */
    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * CALENDAR_INIT_INFO is the key callers use for the input parcelable. The other two keys hold
     * the result values in epoch seconds.
     */
    companion object {
        const val CALENDAR_INIT_INFO = "CALENDAR_INIT_INFO"
        const val RESULT_START_DATE_IN_SECONDS = "RESULT_START_DATE_IN_SECONDS"
        const val RESULT_END_DATE_IN_SECONDS = "RESULT_END_DATE_IN_SECONDS"
    }
}
