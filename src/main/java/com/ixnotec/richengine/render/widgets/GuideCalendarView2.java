/*
 * Builds a vertical form widget that shows an optional heading and a platform CalendarView, and
 * keeps the picked date in CalendarProps as a "month/day/year" string. The constructor sets the
 * view's min and max from the props' start and end dates, then shows the stored selected date, or
 * the view's own date when none is stored. Each pick rewrites that string through
 * onSelectedDayChange. Disabling, whether set at build time or later through onForceDisable, pins
 * min and max to the shown day and drops the date listener. Visibility follows the props' guard
 * expression whenever its trigger fires.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.Calendar;

public class GuideCalendarView2 extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, android.widget.CalendarView.OnDateChangeListener, EnableStateHandler.OnEnabledStateListener {

	private String currentSelectedDate;
	private CalendarProps calendarProps;

	private android.widget.CalendarView calendarView;
	private final LinearLayout container;

	public GuideCalendarView2(final Context context, PropsBase props) {
		super(context);
		calendarProps = (CalendarProps) props;
		setContainerLayoutParams();
		// The container must exist before setLabel runs, because setLabel adds the heading into
		// it.
		container = new LinearLayout(new ContextThemeWrapper(context, AppResources.style.GuideCalendarContainerDefault));
		setLabel();
		final View calViewContainer = View.inflate(context, AppResources.layout.guide_calendar_view, null);
		calendarView = (android.widget.CalendarView) calViewContainer.findViewById(AppResources.ViewIds.guide_calendar);
		// This runs after calendarView is assigned, since setRange writes to it.
		setRange();
		currentSelectedDate = calendarProps.getSelectedDate();
		// An empty or null stored date keeps whatever date the view already shows.
		long timeInMilliSeconds = TextUtils.isEmpty(currentSelectedDate) ? calendarView.getDate() : getMilliTime(currentSelectedDate);
		calendarView.setDate(timeInMilliSeconds, true, true);
		container.addView(calViewContainer);
		addView(container);
		// Making min and max the same day leaves only that day selectable. No listener is attached
		// and there is no enable-state registration, so the widget stays fixed.
		if (calendarProps.isForceDisable()) {
			calendarView.setMinDate(timeInMilliSeconds);
			calendarView.setMaxDate(timeInMilliSeconds);
		} else {
			calendarView.setOnDateChangeListener(this);
			props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
		}

		setTag(AppResources.ViewIds.STYLE_LOADED, true);
		if (props.getVisible() != null) {
			props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(props.getVisible().getTrigger(), this);
		}
	}

	/**
	 * The guard string is evaluated against this widget's engine.
	 */
	private boolean checkCondition(String condition) {
		return EngineManager.getEngineManager().evaluateLogicalExpression(condition, calendarProps.getEngine());
	}

	// Parses a date in "month/day/year" form, with a 1-based month
	long getMilliTime(String selectedDate) {
		// The split expects three numeric parts. With fewer than three, indexing throws
		// ArrayIndexOutOfBoundsException, and non-digits make parseInt throw
		// NumberFormatException. For a month part of "3", Calendar.MONTH is set to 2, which is
		// March. Hour, minute and second keep the values of the moment of the call.
		String[] dateArr = selectedDate.split("/");
		int month = Integer.parseInt(dateArr[0]);
		int day = Integer.parseInt(dateArr[1]);
		int year = Integer.parseInt(dateArr[2]);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		long timeInMilliSeconds = cal.getTimeInMillis();
		return timeInMilliSeconds;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onEnabledState() {

	}

	@Override
	public void onForceDisable() {
		// This recomputes the day the same way the constructor does, so the pinned day is the last
		// picked date or the view's current one.
		final long timeInMilliSeconds = TextUtils.isEmpty(currentSelectedDate) ? calendarView.getDate() : getMilliTime(currentSelectedDate);
		calendarView.setMinDate(timeInMilliSeconds);
		calendarView.setMaxDate(timeInMilliSeconds);
		calendarView.setOnDateChangeListener(null);
		calendarProps.setForceDisable(true);
	}

	@Override
	public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
		// CalendarView reports a 0-based month
		currentSelectedDate = ((month + 1) + "/" + dayOfMonth + "/" + year);
		// The value is stored in the same form getMilliTime parses. For example, month 11 with day
		// 5 becomes "12/5/" followed by the year.
		calendarProps.setSelectedDate(currentSelectedDate);
	}

	@Override
	public void onVisibilityChange() {
		// getVisible() is non-null here, because the listener is registered only when it exists.
		setVisibilityState(checkCondition(calendarProps.getVisible().getGuard()));
	}

	protected void setContainerLayoutParams() {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returns null when the label is empty. Otherwise it adds a level-5 heading with a 20-pixel
	 * bottom margin that separates it from the calendar.
	 */
	GuideHeadingView setLabel() {
		final GuideHeadingView heading;
		if (!TextUtils.isEmpty(calendarProps.getLabel())) {
			final HeadingProps props = new HeadingProps();
			props.setText(calendarProps.getLabel());
			props.setLevel(5);
			heading = new GuideHeadingView(getContext(), props);
			container.addView(heading);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) heading.getLayoutParams();
			lp.setMargins(0, 0, 0, 20);
		} else {
			heading = null;
		}
		return heading;
	}

	/**
	 * Each bound is optional; an empty start or end date leaves that side of the view's range
	 * unchanged.
	 */
	void setRange() {

		if (!TextUtils.isEmpty(calendarProps.getStartDate())) {
			String startDate = calendarProps.getStartDate();
			long startTimeInMilliSeconds = getMilliTime(startDate);
			calendarView.setMinDate(startTimeInMilliSeconds);
		}
		if (!TextUtils.isEmpty(calendarProps.getEndDate())) {
			String endDate = calendarProps.getEndDate();
			long endTimeInMilliSeconds = getMilliTime(endDate);
			calendarView.setMaxDate(endTimeInMilliSeconds);
		}


	}

	public void setVisibilityState(boolean result) {
		// GONE also removes the widget from layout, not just from sight.
		setVisibility(result ? VISIBLE : GONE);
	}
}
