package com.evdedex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appointment.scheduler.core.models.AppointmentInfo
import appointment.scheduler.core.models.AppointmentViewModel
import appointment.scheduler.core.models.AppointmentWeek
import appointment.scheduler.core.models.CalendarDay
import com.evdedex.infra.messaging_ui.toolbar.CobrowseToolBar
import com.evdedex.lp_structured_content.model.elements.types.BaseElement
import com.evdedex.lp_structured_content.model.elements.types.button.ButtonElement
import com.evdedex.lp_structured_content.model.elements.types.quickreplies.QuickRepliesElement
import com.evdedex.lp_structured_content.ui.quickreplies.QuickRepliesControl
import com.evdedex.lp_structured_content.view.ButtonClickListener
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekView
import com.evdedex.lpdatepicker.CalendarInitInfo
import com.evdedex.lpdatepicker.DatePickerActivity
import com.evdedex.lpdatepicker.DatePickerType
import com.evdedex.lpdatepicker.calendar.views.DateRangeCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.GregorianCalendar

/** The EvdeDex SDK pieces in the tree: date picker, appointment week view, quick replies, pager, toolbar. */
@RunWith(RobolectricTestRunner::class)
class EvdeDexViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * GregorianCalendar takes a zero-based month and builds local midnight, so values from here
     * only equal what the picker reports if both use the default time zone. Dividing the millis by
     * 1000 drops the milliseconds.
     */
    private fun seconds(year: Int, month: Int, day: Int) = GregorianCalendar(year, month, day).timeInMillis / 1000

    /**
     * Takes child 1 of the calendar as the day grid and returns the first Button whose text is the
     * day number. It throws if no such day is shown.
     */
    private fun dayButton(calendar: DateRangeCalendarView, day: Int): Button {
        val grid = calendar.getChildAt(1) as ViewGroup
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it is Button && it.text == day.toString() } as Button
    }

    @Test
    fun datePickerReturnsTheChosenRangeInSeconds() {
        // The allowed range runs from the 10th of the first month to the 20th of the third. RANGE
        // mode needs two picks before a start and an end both exist.
        val info = CalendarInitInfo("Dates", "Pick your stay", seconds(2026, Calendar.MARCH, 10), seconds(2026, Calendar.MAY, 20), DatePickerType.RANGE)
        val intent = Intent(context, DatePickerActivity::class.java).putExtra(DatePickerActivity.CALENDAR_INIT_INFO, info)
        val activity = Robolectric.buildActivity(DatePickerActivity::class.java, intent).setup().get()
        val calendar = activity.findViewById<DateRangeCalendarView>(com.evdedex.lpdatepicker.R.id.calendarView)

        // Day 9 lies one day before the minimum, so its button must stay disabled.
        assertTrue("days before the minimum date cannot be picked", !dayButton(calendar, 9).isEnabled)
        dayButton(calendar, 12).performClick()
        dayButton(calendar, 15).performClick()
        // The end-date label is expected to appear only once the second day of the range is
        // picked.
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.evdedex.lpdatepicker.R.id.tvEndDate).visibility)
        activity.findViewById<Button>(com.evdedex.lpdatepicker.R.id.btnConfirm).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result carries seconds, not millis, so it is compared with values built by
        // seconds().
        assertEquals(seconds(2026, Calendar.MARCH, 12), result.resultIntent.getLongExtra(DatePickerActivity.RESULT_START_DATE_IN_SECONDS, 0))
        assertEquals(seconds(2026, Calendar.MARCH, 15), result.resultIntent.getLongExtra(DatePickerActivity.RESULT_END_DATE_IN_SECONDS, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun datePickerCancelsWithoutItsInitInfoOrAChosenDate() {
        // Without CALENDAR_INIT_INFO the picker is expected to cancel and finish straight after
        // setup.
        val bare = Robolectric.buildActivity(DatePickerActivity::class.java, Intent(context, DatePickerActivity::class.java)).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).resultCode)
        assertTrue(bare.isFinishing)

        val info = CalendarInitInfo("Date", "Pick a day", seconds(2026, Calendar.MARCH, 10), seconds(2026, Calendar.MARCH, 30), DatePickerType.SINGLE)
        val intent = Intent(context, DatePickerActivity::class.java).putExtra(DatePickerActivity.CALENDAR_INIT_INFO, info)
        // In SINGLE mode, confirming before any day is picked must still cancel rather than return
        // a date.
        val unpicked = Robolectric.buildActivity(DatePickerActivity::class.java, intent).setup().get()
        unpicked.findViewById<Button>(com.evdedex.lpdatepicker.R.id.btnConfirm).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpicked).resultCode)
    }

    @Test
    fun appointmentWeekViewShowsWeeksAndReportsTheChosenDay() {
        // Two weeks of seven consecutive days each: the first starts on the 7th and the second on
        // the 14th, so both stay in one month.
        val weeks = (0..1).map { w ->
            AppointmentWeek((0..6).map { d -> CalendarDay(GregorianCalendar(2026, Calendar.JUNE, 7 + 7 * w + d)) })
        }
        val viewModel = AppointmentViewModel()
        val weekView = LPAppointmentWeekView(context, null)
        weekView.initialize(context, viewModel, AppointmentInfo(weeks))

        val pager = weekView.findViewById<ViewPager>(appointment.scheduler.core.R.id.weekDaysViewPager)
        val firstWeek = pager.getChildAt(0) as LinearLayout
        assertEquals(7, firstWeek.childCount)
        // Child 2 is the third cell of the first week; the expected header names it as a Tuesday.
        val tuesday = firstWeek.getChildAt(2)
        tuesday.findViewById<TextView>(appointment.scheduler.core.R.id.dayOfMonthText).performClick()
        assertEquals("Tuesday, June 9", viewModel.headerDate)
        assertEquals("Tue, Jun 9", viewModel.availableDate)

        // Both weeks lie in the same month, so the title after paging is expected to name that
        // month and year.
        pager.currentItem = 1
        assertEquals("June 2026", viewModel.weekTitle)
    }

    @Test
    fun quickRepliesFillRowsAndTheLastRowTakesTheRest() {
        val control = QuickRepliesControl(context, null)
        // The control finds these two containers by id, so the test builds them itself without a
        // layout.
        val scroll = HorizontalScrollView(context).apply { id = com.evdedex.lp_structured_content.R.id.quick_replies_horizontal_scroll_view }
        val rows = LinearLayout(context).apply { id = com.evdedex.lp_structured_content.R.id.quick_replies_rows_container; orientation = LinearLayout.VERTICAL }
        scroll.addView(rows)
        control.addView(scroll)
        val clicked = mutableListOf<String>()
        val elements: List<BaseElement> = (1..8).map { ButtonElement("Reply $it") }

        // The 12 passed here is expected to come back as the left padding of the rows container.
        control.setQuickReplies(QuickRepliesElement(elements, 2), 12,
            ButtonClickListener { element, _ -> clicked += element.text }, null)

        assertEquals(3, rows.childCount)
        // Eight replies are expected to land in three rows of 2, 2 and 4, with the last row taking
        // everything left.
        assertEquals(listOf(2, 2, 4), (0 until 3).map { (rows.getChildAt(it) as ViewGroup).childCount })
        assertEquals(12, rows.paddingLeft)
        ((rows.getChildAt(2) as ViewGroup).getChildAt(3) as Button).performClick()
        // Reply 8 is child 3 of the third row, because the rows hold replies 1–2, 3–4 and 5–8.
        assertEquals(listOf("Reply 8"), clicked)
    }

    @Test
    fun cobrowseToolbarShowsTheAgentName() {
        val toolbar = CobrowseToolBar(context, null)
        // The toolbar writes the name into the view with this id, so the test adds that view
        // itself.
        val name = TextView(context).apply { id = com.evdedex.infra.messaging_ui.R.id.agentName }
        toolbar.addView(name)
        toolbar.setAgentName("Dana")
        assertEquals("Dana", name.text.toString())
    }

    @Test
    fun structuredContentPagerWrapsToItsPageNotTheSpaceGiven() {
        val pager = com.evdedex.lp_structured_content.ui.viewpager.CustomViewPager(context, null)
        pager.adapter = object : androidx.viewpager.widget.PagerAdapter() {
            override fun getCount() = 1
            override fun isViewFromObject(view: View, page: Any) = view === page
            // The page asks for MATCH_PARENT (-1) in both directions but has a minimum height of
            // 120.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(context).apply { minimumHeight = 120; container.addView(this, ViewGroup.LayoutParams(-1, -1)) }
        }
        // The height limit is AT_MOST 1000. A pager that filled the space given would measure 1000
        // instead of the page's 120.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        assertEquals(120, pager.measuredHeight)
    }
}
