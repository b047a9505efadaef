/*
 * Lays out an optional heading, optional date text fields and a CalendarView in one vertical
 * container, and keeps the props and fields in step with what the user picks. A day click writes
 * the chosen date to the props and to the single-date field. A range click writes the start and
 * end to the props and to the two range fields. The view registers with the engine for submit
 * events unless force-disabled, and for visibility triggers when the props have a visible rule.
 * When it becomes GONE, the fields are reset, the default date is reapplied and the calendar is
 * reset.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.containers.ShortInputContainer;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class GuideCalendarView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener,
        EnableStateHandler.OnEnabledStateListener {
    private final CalendarView calendarView;


    private GuideShortInputView txtSelectedDate;
    private GuideShortInputView txtStartDate;
    private GuideShortInputView txtEndDate;
    /**
     * One formatter shared by all instances; it writes a two-digit month and day and a four-digit
     * year, separated by slashes.
     */
    private final static DateFormat selectedDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private CalendarProps calendarProps;
    private final LinearLayout container;

    public GuideCalendarView(Context context, PropsBase props) {
        super(context);
        this.calendarProps = (CalendarProps) props;

        // container is created before setLabel runs, because setLabel adds the heading to it.
        setContainerLayoutParams();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setLabel();
        if (calendarProps.getControl() != null) {
            LinearLayout shortInputContiner = new LinearLayout(context);
            WidgetUtil.setLinearLayoutVerticalLayoutParams(shortInputContiner);
            container.addView(shortInputContiner);
            StringBuilder buffer = new StringBuilder();
            // The control is rendered into a temporary vertical layout whose first child must be a
            // ShortInputContainer. Its child count picks the mode: two fields mean a start and end
            // range, and one means a single selected date.
            DynamicView.createInlineBlockView(context, shortInputContiner, new HashMap<>(), buffer, calendarProps.getControl());
            ShortInputContainer dateContainer = (ShortInputContainer) shortInputContiner.getChildAt(0);
            if (dateContainer.getChildCount() == 2) {
                txtStartDate = (GuideShortInputView) dateContainer.getChildAt(0);
                txtEndDate = (GuideShortInputView) dateContainer.getChildAt(1);
                txtStartDate.shouldAutoFormatDate(false);
                txtEndDate.shouldAutoFormatDate(false);
                // The fields are force-disabled and not auto-formatted, so they only show what the
                // calendar writes into them.
                txtStartDate.onForceDisable();
                txtEndDate.onForceDisable();

            }

            if (dateContainer.getChildCount() == 1) {
                txtSelectedDate = (GuideShortInputView) dateContainer.getChildAt(0);
                txtSelectedDate.onForceDisable();
                txtSelectedDate.shouldAutoFormatDate(false);
                setDefaultSelectedDate();
            }
        }


        // Every calendar option comes from the props; a force-disabled node is built disabled and
        // is disabled again below.
        calendarView = new CalendarView.CalendarBuilder()
                .startDate(calendarProps.getStartDate())
                .endDate(calendarProps.getEndDate())
                .selectedDate(calendarProps.getSelectedDate())
                .allowWeekends(calendarProps.isAllowWeekends())
                .disable(calendarProps.isForceDisable())
                .rangeSelect(calendarProps.rangeSelect())
                .rangeStartDate(calendarProps.getRangeStartDate())
                .rangeEndDate(calendarProps.getRangeEndDate())
                .build(getContext());

        calendarView.setCalendarItemClickListener(new CalendarView.CalendarItemClickListener() {
            @Override
            public void onDayClicked(CalendarView.GuideDate date) {
                String selectedDateString = selectedDateFormat.format(date.getDate());
                calendarProps.setSelectedDate(selectedDateString);
                if (txtSelectedDate != null)
                    txtSelectedDate.setText(selectedDateString);

            }
        });
        // Must come after calendarView is assigned. The range listener is also re-attached each
        // time the view becomes GONE.
        setRangeUpdateListener();
        container.addView(calendarView);
        addView(container);

        // Enabled nodes only register for the submit event. There is no enabled guard here, and
        // onEnabledState re-enables the calendar without checking any condition.
        if (!calendarProps.isForceDisable()) {
            props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);

        } else {

            calendarView.disable();
        }

        setTag(AppResources.ViewIds.STYLE_LOADED, true);
        // Unlike GuideButton, the initial visibility is not evaluated here; the view stays as laid
        // out until the trigger fires.
        if (props.getVisible() != null) {
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(props.getVisible().getTrigger(), this);

        }
    }

    private boolean checkCondition(String guard) {

        return EngineManager.getEngineManager().evaluateLogicalExpression(guard, calendarProps.getEngine());
    }

    private void resetInputBox() {
        if (txtSelectedDate != null)
            txtSelectedDate.onVisibilityChange();

        if (txtStartDate != null)
            txtStartDate.onVisibilityChange();

        if (txtEndDate != null)
            txtEndDate.onVisibilityChange();
    }

    @Override
    public void onEnabledState() {
        calendarView.enable();
    }

    @Override
    public void onForceDisable() {
        calendarView.disable();
        calendarProps.setForceDisable(true);

    }

    @Override
    public void onVisibilityChange() {
        setVisibilityState(checkCondition(calendarProps.getVisible().getGuard()));

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            resetInputBox();
            setDefaultSelectedDate();
            setRangeUpdateListener();
            calendarView.reset();

        }
    }

    protected void setContainerLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Writes only when both the props date and the single-date field exist, so range mode never
     * shows it.
     */
    public void setDefaultSelectedDate() {
        if (calendarProps.getSelectedDate() != null)
            if (txtSelectedDate != null)
                txtSelectedDate.setText(calendarProps.getSelectedDate());
    }

    public void setEndDateText(String dateString) {
        if (txtEndDate != null)
            txtEndDate.setText(dateString);
    }

    /**
     * Adds a level-5, left-aligned heading when the label is non-empty and returns it; otherwise
     * returns null. Margins are set after addView because adding the view gives it LinearLayout
     * layout params, and the 20px bottom margin separates the label from the fields.
     */
    GuideHeadingView setLabel() {
        if (!TextUtils.isEmpty(calendarProps.getLabel())) {
            HeadingProps headingProps = new HeadingProps();
            headingProps.setText(calendarProps.getLabel());
            headingProps.setLevel(5);
            GuideHeadingView view = new GuideHeadingView(getContext(), headingProps);
            view.setTextAlignment("left");
            container.addView(view);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 20);
            return view;
        }
        return null;
    }

    CalendarView.CalendarRangeItemClickListener calendarRangeItemClickListener = new CalendarView.CalendarRangeItemClickListener() {
        @Override
        public void onRangeUpdate(CalendarView.GuideDate startDate, CalendarView.GuideDate endDate) {
            // Both fields are cleared first, so a range with only a start shows an empty end
            // field. The props keep any earlier value for a side that is now null.
            setStartDateText("");
            setEndDateText("");
            if (startDate.getDate() != null) {
                String startDateString = selectedDateFormat.format(startDate.getDate());
                calendarProps.setRangeStartDate(startDateString);
                setStartDateText(startDateString);
            }
            if (endDate.getDate() != null) {
                String endDateString = selectedDateFormat.format(endDate.getDate());
                // The range end is stored through setRangeEndDate, as the range start uses
                // setRangeStartDate.
                calendarProps.setRangeEndDate(endDateString);
                setEndDateText(endDateString);
            }

        }
    };

    public void setRangeUpdateListener() {
        calendarView.setCalendarRangeItemClickListener(calendarRangeItemClickListener);
    }

    public void setStartDateText(String dateString) {
        if (txtStartDate != null)
            txtStartDate.setText(dateString);
    }

    /**
     * Uses GONE rather than INVISIBLE, which also triggers the reset in onVisibilityChanged.
     */
    public void setVisibilityState(boolean state) {
        setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
