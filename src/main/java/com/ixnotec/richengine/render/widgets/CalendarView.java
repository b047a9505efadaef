/*
 * Month-grid date picker built through CalendarBuilder. The builder parses optional bound,
 * selected and range dates, init copies them into the view, and refresh rebuilds one month of
 * GuideDate cells for CalendarAdapter to draw. The arrows shift currentDate by a month and call
 * refresh, which undoes a shift that would leave the start or end month. Grid clicks either pick
 * one date for CalendarItemClickListener or, with range select on, drive a start-then-end state
 * machine whose result goes to CalendarRangeItemClickListener. Any change to the dates, bounds or
 * range fields shows only after refresh.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources.ViewIds;
import com.ixnotec.chat.AppResources.color;
import com.ixnotec.chat.AppResources.drawable;
import com.ixnotec.chat.AppResources.layout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarView extends LinearLayout {
	// XML bindings
	private ImageView btnPrev;
	private ImageView btnNext;
	private TextView txtDate;

	private GuideGrid grid;

	/**
	 * Field initializers run after the LinearLayout constructor, so getContext() is already
	 * available here.
	 */
	private final int DISABLE_COLOR = getContext().getResources().getColor(
			color.out_of_range);

	/**
	 * Pattern for the month header; "MMMM yyyy" gives the full month name and the year.
	 */
	private String dateFormat = DEFAULT_DATE_FORMAT;
	private static final String DEFAULT_DATE_FORMAT = "MMMM yyyy";

	/**
	 * The month being shown; refresh uses only its month and year, setting the day to 1 on a
	 * clone.
	 */
	private Calendar currentDate = Calendar.getInstance();

	/**
	 * Values for currentAction, telling isOutOfRange which bound to test after an arrow press.
	 */
	private static final int PREVIOUS_MONTH = 131;
	private static final int NEXT_MONTH = 132;

	/**
	 * The grid cell drawn as selected, kept so the next single-date click can restore its plain
	 * background.
	 */
	private View currentSelected;

	private Calendar startDate;
	private Calendar endDate;
	private Calendar selectedDate;
	private boolean forceDisable;

	/**
	 * Captured once at construction; each GuideDate compares itself against it to flag today.
	 */
	private Calendar today = Calendar.getInstance();
	private TextView txtSaturday;
	private TextView txtSunday;

	private boolean areWeekendAllowed;
	private int currentAction;
	private boolean hasRangeSelect;
	/**
	 * Range state: neither flag means the next click starts a range, start only means a later
	 * click ends it, both means the next click starts over. They start false even when the builder
	 * gave a range, so the first click begins a new one.
	 */
	private boolean isStartRangeSelected;
	private boolean isEndRangeSelected;
	private Calendar rangeStartDate;
	private Calendar rangeEndDate;
	private CalendarItemClickListener calendarItemClickListener;
	private CalendarRangeItemClickListener calendarRangeItemClickListener;
	/**
	 * These two instances are reused by broadcastRange, refreshed in place rather than replaced.
	 */
	private GuideDate rangeStartGuideDate;
	private GuideDate rangeEndGuideDate;

	private void assignClickHandlers() {
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentAction is recorded before moving so isOutOfRange knows which bound to
				// check and which way to undo.
				currentAction = NEXT_MONTH;
				currentDate.add(Calendar.MONTH, 1);
				refresh();
			}

		});
		btnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentAction = PREVIOUS_MONTH;
				currentDate.add(Calendar.MONTH, -1);
				refresh();
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (calendarItemClickListener == null && !hasRangeSelect) {
					return;
				}

				if (forceDisable) {
					return;
				}

				// Checks run in this order: no listener, disabled, out of range, a padding cell, then
				// a weekend when weekends are not allowed. A click that fails any of them is ignored.
				if (!((GuideDate) parent.getItemAtPosition(position)).isDateInRange) {
					return;
				}

				// A padding cell holds no date.
				if (((GuideDate) parent.getItemAtPosition(position)).calendar == null) {
					return;
				}

				if (!areWeekendAllowed
						&& ((GuideDate) parent.getItemAtPosition(position)).isWeekend) {
					return;
				}

				// The range path does not need calendarItemClickListener to be set.
				if (hasRangeSelect) {
					// onRangeSelection already refreshes the grid, so only the listener still
					// needs telling.
					onRangeSelection(parent, position);
					broadcastRange();
					return;
				}

				if (null != calendarItemClickListener) {
					GuideDate guideDate = (GuideDate) parent
							.getItemAtPosition(position);
					// In single-date mode the grid is not rebuilt; only the previous and new cells
					// swap backgrounds.
					selectedDate = guideDate.calendar;
					calendarItemClickListener.onDayClicked(guideDate);
					if (currentSelected != null) {
						currentSelected
								.setBackgroundDrawable(getContext()
										.getResources()
										.getDrawable(
												drawable.bg_calendar_item));
					}
					view.setBackgroundDrawable(getContext().getResources()
							.getDrawable(drawable.bg_calendar_item_selected));
					currentSelected = view;
				}
			}
		});
	}

	private void assignUiElements() {
		btnPrev = (ImageView) findViewById(ViewIds.calendar_prev_button);
		btnNext = (ImageView) findViewById(ViewIds.calendar_next_button);
		txtDate = (TextView) findViewById(ViewIds.calendar_date_display);
		txtSaturday = ((TextView) findViewById(ViewIds.sat));
		txtSunday = ((TextView) findViewById(ViewIds.sun));
		grid = (GuideGrid) findViewById(ViewIds.calendar_grid);
		grid.setExpanded(true);
	}

	/**
	 * Kept so reset can re-run init from the same builder values.
	 */
	private final CalendarBuilder calendarBuilder;

	private void init() {
		startDate = calendarBuilder.startDate;
		endDate = calendarBuilder.endDate;
		selectedDate = calendarBuilder.selectedDate;

		areWeekendAllowed = calendarBuilder.areWeekendAllowed;
		forceDisable = calendarBuilder.disable;
		hasRangeSelect = calendarBuilder.hasRangeSelect;
		rangeStartDate = calendarBuilder.rangeStartDate;
		rangeEndDate = calendarBuilder.rangeEndDate;
		// Built even when the range dates are null; such a GuideDate holds no calendar.
		rangeStartGuideDate = new GuideDate(rangeStartDate);
		rangeEndGuideDate = new GuideDate(rangeEndDate);

		// updateCurrentDate runs first so refresh draws the selected date's month, or the end
		// date's month when the current month is already past it.
		updateCurrentDate();
		refresh();
	}

	private boolean isEndDateBeforeCurrentDate() {

		if (endDate != null) {
			int currMonth = currentDate.get(Calendar.MONTH);
			int currYear = currentDate.get(Calendar.YEAR);

			int endMonth = endDate.get(Calendar.MONTH);
			int endYear = endDate.get(Calendar.YEAR);

			// Only month and year are compared, so an end date later in the current month does not
			// count as before it.
			if (currYear > endYear) { // The current year is beyond the end-date
										// year
				return true;
			}
			if (currYear == endYear) { // The current year is same, but the
										// month is after that of the end-month
				if (currMonth > endMonth) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isOutOfRange(int currentDateMonth) {

		// After an arrow press the move is undone and true returned when the new month lies before
		// the start month or after the end month. Example: end date in June of the same year; next
		// from June gives month 6 against 5 (months count from 0), so one month is subtracted back
		// and the grid stays on June.
		if (currentAction == PREVIOUS_MONTH) {
			if (startDate != null) {
				if (currentDate.get(Calendar.YEAR) < startDate
						.get(Calendar.YEAR)) {
					currentDate.add(Calendar.MONTH, 1);
					return true;
				} else if (currentDate.get(Calendar.YEAR) == startDate
						.get(Calendar.YEAR)
						&& currentDateMonth < startDate.get(Calendar.MONTH)) {
					currentDate.add(Calendar.MONTH, 1);
					return true;
				}
			}
		}

		if (currentAction == NEXT_MONTH) {
			if (endDate != null) {
				if (currentDate.get(Calendar.YEAR) > endDate
						.get(Calendar.YEAR)) {
					currentDate.add(Calendar.MONTH, -1);
					return true;
				} else if (currentDate.get(Calendar.YEAR) == endDate
						.get(Calendar.YEAR)
						&& currentDateMonth > endDate.get(Calendar.MONTH)) {
					currentDate.add(Calendar.MONTH, -1);
					return true;
				}
			}
		}

		return false;
	}

	private void refresh() {

		ArrayList<GuideDate> cells = new ArrayList<GuideDate>();
		Calendar calendar = (Calendar) currentDate.clone();
		int currentDateMonth = currentDate.get(Calendar.MONTH);

		// A rejected move leaves the previous adapter and header on screen.
		if (isOutOfRange(currentDateMonth)) {
			return;
		}

		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so a month starting on Wednesday (4) gets three blank
		// leading cells and one starting on Sunday gets none.
		int startDate = calendar.get(Calendar.DAY_OF_WEEK);

		for (int i = startDate - 1; i > 0; i--) {
			cells.add(new GuideDate(null));
		}

		// Walks day by day until the clone rolls into the next month, so the cell count is the
		// padding plus the month's length.
		while (calendar.get(Calendar.MONTH) == currentDateMonth) {

			if (currentDateMonth == calendar.get(Calendar.MONTH)) {
				GuideDate guideDate = new GuideDate(calendar);

				int date = calendar.get(Calendar.DATE);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);

				// Bounds are checked only in the bound's own month, since navigation never leaves
				// the start and end months. Example: a start date on the 10th marks days 1 to 9 of
				// that month out of range.
				if (this.startDate != null) {
					if (this.startDate.get(Calendar.MONTH) == month) {
						if (this.startDate.get(Calendar.YEAR) == year) {
							if (date < this.startDate.get(Calendar.DATE)) {
								guideDate.isDateInRange = false;
							}
						}
					}
				}

				if (endDate != null) {
					if (endDate.get(Calendar.MONTH) == month) {
						if (endDate.get(Calendar.YEAR) == year) {
							if (date > endDate.get(Calendar.DATE)) {
								guideDate.isDateInRange = false;
							}
						}
					}
				}

				if (selectedDate != null) {
					if (selectedDate.get(Calendar.MONTH) == month) {
						if (selectedDate.get(Calendar.YEAR) == year) {
							if (selectedDate.get(Calendar.DATE) == date) {
								guideDate.isSelectedDate = true;
							}
						}
					}
				}

				// Endpoints take priority over the in-between flag and isInRange is strict, so no
				// cell gets more than one of these three flags; with either bound null,
				// Calendar.after or before returns false and no day is marked as between.
				if (hasRangeSelect) {

					if (null != rangeStartDate
							&& guideDate.sameDate(rangeStartDate)) {
						guideDate.isRangeStartDate = true;
					} else if (null != rangeEndDate
							&& guideDate.sameDate(rangeEndDate)) {
						guideDate.isRangeEndDate = true;
					} else if (guideDate.isInRange(rangeStartDate, rangeEndDate)) {
						guideDate.isDateInSelectedRange = true;
					}
				}

				cells.add(guideDate);
			} else {
				// days exceeding selected month range
				GuideDate guideDate = new GuideDate(null);
				cells.add(guideDate);
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		// A new adapter is set on each refresh, replacing every cell.
		grid.setAdapter(new CalendarAdapter(getContext(), cells));

		DateFormat df = new SimpleDateFormat(dateFormat);
		txtDate.setText(df.format(currentDate.getTime()));

		// Only the Saturday and Sunday header labels are grayed here; weekend day cells are grayed
		// by the adapter.
		if (!areWeekendAllowed) {
			txtSaturday.setTextColor(DISABLE_COLOR);
			txtSunday.setTextColor(DISABLE_COLOR);
		}
	}

	private void updateCurrentDate() {
		if (selectedDate != null) {
			// A clone, so navigating does not move the selected date itself.
			currentDate = (Calendar) selectedDate.clone();
		} else if (isEndDateBeforeCurrentDate()) {
			currentDate = (Calendar) endDate.clone();
		}
	}

	
	public void broadcastRange() {
		if (!hasRangeSelect || calendarRangeItemClickListener == null) {
			return;
		}

		// refresh clones the calendars, so the listener gets copies; a null end leaves the end
		// GuideDate without a calendar while the end is awaited.
		rangeStartGuideDate.refresh(rangeStartDate);
		rangeEndGuideDate.refresh(rangeEndDate);

		calendarRangeItemClickListener.onRangeUpdate(rangeStartGuideDate,
				rangeEndGuideDate);
	}

	/**
	 * Disable the calendar. No editing is allowed
	 */
	public void disable() {
		// Clicks are ignored while disabled, and refresh lets the adapter gray every day.
		forceDisable = true;
		refresh();
	}

	/**
	 * Enable the calendar. Make it editable.
	 */
	public void enable() {
		forceDisable = false;
		refresh();
	}

	
	public void onRangeSelection(AdapterView<?> parent, int position) {

		if (!isStartRangeSelected && !isEndRangeSelected) { // both start and
															// end date not
															// selected so far
			onRangeStartDateSelected(parent, position);
		} else if (isStartRangeSelected && !isEndRangeSelected) {

			GuideDate guideDate = (GuideDate) parent.getItemAtPosition(position);

			// Only a strictly later instant becomes the end; clicking the start day or an earlier
			// one restarts the range from there. Example: start on the 5th, a click on the 3rd
			// makes the 3rd the new start, and a click on the 12th then sets the end.
			if (guideDate.calendar.after(rangeStartDate)) { // user has
															// clicked on
															// date after
															// start date
				rangeEndDate = guideDate.calendar;
				isEndRangeSelected = true;

				refresh();
			} else { // user has selected date before range start date
				onRangeStartDateSelected(parent, position);
			}
		} else if (isStartRangeSelected && isEndRangeSelected) {

			// Clearing both flags sends the recursive call into the first branch, so the third
			// click begins a new range.
			isStartRangeSelected = false;
			isEndRangeSelected = false;
			onRangeSelection(parent, position);
		}
	}

	
	public void onRangeStartDateSelected(AdapterView<?> parent, int position) {
		GuideDate guideDate = (GuideDate) parent.getItemAtPosition(position);

		// Setting a start always discards the end, and the end GuideDate is cleared too, so a
		// later broadcast carries no stale end.
		rangeStartDate = guideDate.calendar;
		rangeEndDate = null;
		rangeEndGuideDate.refresh(rangeEndDate);

		isStartRangeSelected = true;
		refresh();
	}

	/**
	 * Revert back to its initial state
	 */
	public void reset() {
		// Re-reads the builder values and redraws; the range flags and listeners are left as they
		// are.
		init();
	}

	/**
	 * Set an interface to listen to clicks on the Calendar Dates
	 */
	public void setCalendarItemClickListener(
			CalendarItemClickListener calendarItemClickListener) {
		this.calendarItemClickListener = calendarItemClickListener;
	}

	/**
	 * Set an interface to listen to selection of range from calendar
	 */
	public void setCalendarRangeItemClickListener(
			CalendarRangeItemClickListener calendarRangeItemClickListener) {
		this.calendarRangeItemClickListener = calendarRangeItemClickListener;
		// Broadcasts at once so a new listener receives the current range, including one given to
		// the builder.
		broadcastRange();
	}

	private CalendarView(Context context, CalendarBuilder builder) {
		super(context);

		calendarBuilder = builder;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout.control_calendar, this);
		assignUiElements();
		assignClickHandlers();

		init();
	}

	public static class CalendarBuilder {

		/**
		 * Every date string given to the builder is parsed with this month/day/year pattern.
		 */
		private String rangeDateFormat = "MM/dd/yyyy";
		private Calendar startDate;

		private Calendar endDate;

		private boolean disable;

		private Calendar selectedDate;

		private boolean areWeekendAllowed = true;

		private boolean hasRangeSelect;

		private Calendar rangeStartDate;
		private Calendar rangeEndDate;

		private final Calendar parseDate(String date) {

			DateFormat dateFormat = new SimpleDateFormat(rangeDateFormat);
			try {
				java.util.Date d = dateFormat.parse(date);
				Calendar calendar = new GregorianCalendar();

				calendar.setTime(d);

				return calendar;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The null return is stored by the setter, leaving that date unset.
			return null;
		}

		public CalendarView build(Context context) {
			return new CalendarView(context, this);
		}

		public CalendarBuilder disable(boolean disable) {
			this.disable = disable;
			return this;
		}

		public CalendarBuilder allowWeekends(boolean areWeekendAllowed) {
			this.areWeekendAllowed = areWeekendAllowed;
			return this;
		}

		/**
		 * 
		 * @param endDate
		 *            format MM/dd/yyyy
		 */
		public CalendarBuilder endDate(String endDate) {
			// A null or empty string keeps any earlier value rather than clearing it.
			if (TextUtils.isEmpty(endDate)) {
				return this;
			}

			this.endDate = parseDate(endDate);

			return this;
		}

		public CalendarBuilder rangeEndDate(String rangeEndDate) {
			if (TextUtils.isEmpty(rangeEndDate)) {
				return this;
			}

			this.rangeEndDate = parseDate(rangeEndDate);

			return this;
		}

		public CalendarBuilder rangeSelect(boolean hasRangeSelect) {
			this.hasRangeSelect = hasRangeSelect;
			return this;
		}

		public CalendarBuilder rangeStartDate(String rangeStartDate) {
			if (TextUtils.isEmpty(rangeStartDate)) {
				return this;
			}

			this.rangeStartDate = parseDate(rangeStartDate);

			return this;
		}

		public CalendarBuilder selectedDate(String selectedDate) {
			if (TextUtils.isEmpty(selectedDate)) {
				return this;
			}

			this.selectedDate = parseDate(selectedDate);

			return this;
		}

		public CalendarBuilder startDate(String startDate) {
			if (TextUtils.isEmpty(startDate)) {
				return this;
			}

			this.startDate = parseDate(startDate);

			return this;
		}
	}

	


	/**
	 * Implement this to listen to selection of range from calendar view
	 * 
	 */
	public static interface CalendarRangeItemClickListener {

		/** RangeStart date can be null. */
		void onRangeUpdate(GuideDate rangeStartDate, GuideDate rangeEndDate);
	}

	private class CalendarAdapter extends ArrayAdapter<GuideDate> {

		private LayoutInflater inflater;
		/**
		 * Fill colors for the inner layer of a range endpoint background: dark normally, light
		 * when the endpoint is also today.
		 */
		private final int LIGHT_BACKGROUND_COLOR = Color.parseColor("#f3f3f3");
		private final int DARK_BACKGROUND_COLOR = Color.parseColor("#d8d8d8");

		public CalendarAdapter(Context context, ArrayList<GuideDate> days) {
			super(context, layout.control_calendar_day, days);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a day cell only when no recycled view is offered.
			if (view == null) {
				view = inflater.inflate(layout.control_calendar_day, parent,
						false);
			}

			GuideDate dateModel = getItem(position);

			// Padding cells get blank text and none of the styling below.
			if (dateModel.getDate() == null) {
				((TextView) view).setText(" ");
				return view;
			}

			if (!dateModel.isDateInRange) {
				((TextView) view).setTextColor(getResources().getColor(
						color.out_of_range));
			}

			// Recording the drawn view lets the click handler restore it when another date is
			// picked.
			if (dateModel.isSelectedDate) {
				currentSelected = view;
				view.setBackgroundDrawable(getContext().getResources()
						.getDrawable(drawable.bg_calendar_item_selected));
			}

			if (!areWeekendAllowed && dateModel.isWeekend) {
				((TextView) view).setTextColor(getResources().getColor(
						color.out_of_range));
			}

			if (forceDisable) {
				((TextView) view).setTextColor(getResources().getColor(
						color.out_of_range));
			}
			// Backgrounds are set in order, so a later match replaces an earlier one; the range
			// start, range end and in-range backgrounds never clash because refresh sets at most
			// one of those flags.
			if (dateModel.isRangeStartDate) {
				view.setBackgroundDrawable(getContext()
						.getResources()
						.getDrawable(drawable.bg_calendar_range_start_date));
				updateItemBackgroundColor(view, DARK_BACKGROUND_COLOR);
			}

			if (dateModel.isRangeEndDate) {
				view.setBackgroundDrawable(getContext()
						.getResources()
						.getDrawable(drawable.bg_calendar_range_end_date));
				updateItemBackgroundColor(view, DARK_BACKGROUND_COLOR);
			}

			if (dateModel.isDateInSelectedRange) {
				view.setBackgroundDrawable(getContext().getResources()
						.getDrawable(drawable.bg_calendar_range_date));
			}

			// Today keeps its range endpoint background and only lightens the inner layer;
			// otherwise the today background replaces any earlier one.
			if (dateModel.isTodayDate) {

				if (!(dateModel.isRangeStartDate || dateModel.isRangeEndDate)) {
					view.setBackgroundDrawable(getContext().getResources()
							.getDrawable(drawable.bg_calendar_item_today));
				} else {
					updateItemBackgroundColor(view, LIGHT_BACKGROUND_COLOR);
				}

				((TextView) view).setTextColor(getResources().getColor(
						color.today));
			}

			((TextView) view).setText(String.valueOf(dateModel.getDate()
					.getDate()));
			return view;
		}

		/**
		 * Expects a LayerDrawable background whose item_background_color layer is a
		 * GradientDrawable; mutate keeps the tint from reaching other cells that share the
		 * drawable.
		 */
		public void updateItemBackgroundColor(View view, int color) {
			LayerDrawable layerDrawable = (LayerDrawable) view
					.getBackground();
			if (layerDrawable != null) {
				GradientDrawable backgroundColor = (GradientDrawable) layerDrawable
						.findDrawableByLayerId(ViewIds.item_background_color).mutate();
				backgroundColor.setColor(color);
			}
		}
	}

	
	public class GuideDate {

		/**
		 * A clone of the cell's calendar, or null for a padding cell.
		 */
		private Calendar calendar;
		private Date date;

		private boolean isDateInRange = true;
		private boolean isSelectedDate;
		private boolean isTodayDate;
		private boolean isWeekend;

		private boolean isRangeStartDate;
		public boolean isDateInSelectedRange;
		public boolean isRangeEndDate;

		public GuideDate(Calendar calendar) {
			refresh(calendar);
		}

		/**
		 * Clones the calendar so later changes to it, such as refresh advancing its loop calendar,
		 * do not move this cell.
		 */
		private void refresh(Calendar calendar) {
			if (calendar != null) {
				this.calendar = (Calendar) calendar.clone();
				date = calendar.getTime();

				// compareTo compares the full instant in milliseconds, not only the day.
				if (calendar.compareTo(today) == 0) {
					isTodayDate = true;
				}

				if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
						|| calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					isWeekend = true;
				}

			} else {
				this.calendar = null;
				date = null;
			}
		}

		public Date getDate() {
			return date;
		}

		/**
		 * Strict on both ends: the bounds themselves give false, and a null bound makes after or
		 * before return false.
		 */
		public boolean isInRange(Calendar rangeStartDate, Calendar rangeEndDate) {
			if (calendar.after(rangeStartDate) && calendar.before(rangeEndDate)) {
				return true;
			}

			return false;
		}

		/**
		 * Ignores time of day, comparing only year, month and day; neither this cell's calendar
		 * nor the argument may be null.
		 */
		public boolean sameDate(Calendar date) {
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DATE);
			final int year = calendar.get(Calendar.YEAR);

			int month2 = date.get(Calendar.MONTH);
			int day2 = date.get(Calendar.DATE);
			int year2 = date.get(Calendar.YEAR);

			if (month == month2 && day == day2 && year == year2) {
				return true;
			}

			return false;
		}
	}

	public static interface CalendarItemClickListener {
		/**
		 * Called when a date is clicked
		 */
		void onDayClicked(GuideDate guideDate);
	}
}
