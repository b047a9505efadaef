/*
 * Builds a wrapping row of time buttons in a FlexboxLayout from TimePickerProps, with slots from
 * the start time toward the end time in fixed minute steps, shown as 12- or 24-hour text. Each
 * button's id is its index; a click passes it to ButtonState, stores its text and index in the
 * props and fires the props' event on GlobalBus. A preselected index from the props is remembered
 * and re-applied whenever the visibility trigger fires, after the selection is cleared. Button
 * colors, border radius and width come from the props context or fall back to defaults.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.TimePickerProps;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GuideTimePicker extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener {

    /**
     * Holds one GuideImageButtonView per time slot; child index and button id are the same number.
     */
    private final FlexboxLayout container;
    private ButtonState buttonState;
    // -1 means no preselected button
    private int defaultSelectedIndex = -1;
    private TimePickerProps props;

    public GuideTimePicker(Context context, PropsBase props) {
        super(context);
        this.props = (TimePickerProps) props;
        setContainerLayoutParams();
        container = new FlexboxLayout(new ContextThemeWrapper(context, AppResources.style.GuideQuickReplyButtonDefault));
        addView(container);
        // CENTER is set first so any alignment setAlignment does not recognise keeps buttons
        // centred.
        container.setJustifyContent(JustifyContent.CENTER);
        setAlignment();
        container.setFlexWrap(FlexWrap.WRAP);
        List<String> timeList = getTimePickerList();
        buttonState = new ButtonState(props);
        for (int ind = 0; ind < timeList.size(); ind++) {
            String timeValue = timeList.get(ind);
            ImageButtonProps buttonProps = new ImageButtonProps();
            buttonProps.setText(timeValue);
            buttonProps.getContext().setTextColor(getTextColor());
            buttonProps.getContext().setProperty("borderRadius", getBorderRadius());
            buttonProps.getContext().setProperty("border", getBorderColor());
            buttonProps.getContext().setProperty("borderWidth", getBorderWidth());
            buttonProps.getContext().setColor(getButtonBackgroundColor());
            buttonProps.setEngine(props.getEngine());
            GuideImageButtonView button = new GuideImageButtonView(context, buttonProps);
            container.addView(button);
            // The id equals the slot index, so getId gives the value stored as selected index and
            // getChildAt can find the button again.
            button.setId(ind);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Button state changes first, then the props get time and index, and the event
                    // fires last so handlers see both values.
                    buttonState.onButtonSelection(v);
                    ((TimePickerProps) props).setSelectedTime(((GuideImageButtonView) v).getText().toString());
                    ((TimePickerProps) props).setSelectedIndex(v.getId());
                    if (props.getEvent() != null) {
                        GlobalBus.fireEvent(props.getEvent(), props.getEngine());
                    }
                }
            });
        }
        // The first button goes to ButtonState.setDefaultState; skipped when the time range
        // produced no slots.
        if (container.getChildCount() > 0) {
            buttonState.setDefaultState((GuideImageButtonView) container.getChildAt(0));
        }
        // An index other than -1 is kept in defaultSelectedIndex so later visibility changes
        // re-apply it.
        if (hasSelectedIndex()) {
            defaultSelectedIndex = this.props.getSelectedIndex();
            defaultSelectedButton();
        }
        if (props.getVisible() != null) {
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(props.getVisible().getTrigger(), this);
        }
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Zero-pads single-digit values: 5 gives "05", 12 gives "12".
     */
    private String append0(int value) {
        if (value / 10 == 0) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    private boolean checkCondition(String expression) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, props.getEngine());
    }

    /**
     * Needs defaultSelectedIndex to be a valid child index, because getChildAt returns null
     * otherwise and the next lines use the view. Selects the button and writes its id and text
     * back to the props.
     */
    private void defaultSelectedButton() {
        View v = container.getChildAt(defaultSelectedIndex);
        buttonState.onButtonSelection(v);
        props.setSelectedIndex(v.getId());
        props.setSelectedTime(((GuideImageButtonView) v).getText().toString());
    }

    /**
     * Color resources are turned into "#" plus the hex of the ARGB int, so 0xFF2196F3 becomes
     * "#ff2196f3".
     */
    private String getBorderColor() {
        return props.getContext().hasProperty("border") ? (String) props.getContext().getProperty("border") : "#" + Integer.toHexString(ContextCompat.getColor(getContext(),
                AppResources.color.guideButtonPrimary));
    }

    /**
     * Falls back to radius 15 when the context has no "borderRadius"; the cast expects an int
     * value.
     */
    private int getBorderRadius() {
        return props.getContext().hasProperty("borderRadius") ? (int) props.getContext().getProperty("borderRadius") :
                15;
    }

    /**
     * Falls back to width 2 when the context has no "borderWidth".
     */
    private int getBorderWidth() {
        return props.getContext().hasProperty("borderWidth") ? (int) props.getContext().getProperty("borderWidth") : 2;
    }

    private String getButtonBackgroundColor() {
        return props.getContext().hasProperty("color") ? (String) props.getContext().getProperty("color") : "#" +
                Integer.toHexString(ContextCompat.getColor(getContext(), AppResources.color.guideButtonPrimary));
    }

    private String getTextColor() {
        return props.getContext().hasProperty("textColor") ? (String) props.getContext().getProperty("textColor") : "#" +
                Integer.toHexString(ContextCompat.getColor(getContext(),android.R.color.white));
    }

    /**
     * Both calendars start from the current date and time with only hour and minute replaced;
     * slots are added while the running calendar is not after the end, moving by getStep() minutes
     * each pass.
     */
    private List<String> getTimePickerList() {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(Calendar.HOUR_OF_DAY, props.getStartHour());
        calendar.set(Calendar.MINUTE, props.getStartMinute());

        Calendar calendar1 = (Calendar) Calendar.getInstance().clone();
        calendar1.set(Calendar.HOUR_OF_DAY, props.getEndHour());
        calendar1.set(Calendar.MINUTE, props.getEndMinute());
        List<String> timeValue = new ArrayList<>();

        DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        DateFormat df = new SimpleDateFormat("hh:mm aa");
        while (calendar.before(calendar1) || calendar.equals(calendar1)) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Built without padding, so 9:05 becomes "9:5"; parsing with "HH:mm" turns it into a
            // Date so it can be reformatted.
            String time = hour + ":" + min;
            Date date = null;
            try {
                date = simpleDateFormat.parse(time);
                // Format "12" gives "hh:mm aa" text such as "02:30 PM" for 14:30; any other value
                // gives "14:30".
                if (props.getFormat().equals("12"))
                    timeValue.add(df.format(date));
                else
                    timeValue.add(simpleDateFormat.format(date));
            } catch (ParseException e) {
                // An unparseable slot is left out, and the calendar still advances below.
                e.printStackTrace();
            }
            calendar.add(Calendar.MINUTE, props.getStep());
        }
        Log.i("@@@", timeValue.toString());
        return timeValue;
    }

    private boolean hasSelectedIndex() {
        return props.getSelectedIndex() != -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onVisibilityChange() {
        // The guard decides visibility, then all button states and the selected time are cleared
        // before the default button, if any, is selected again.
        setVisibilityState(checkCondition(props.getVisible().getGuard()));
        buttonState.resetSelectedButtonToDefaultState();
        props.setSelectedTime(null);

        if (defaultSelectedIndex != -1) {
            defaultSelectedButton();
        }
    }

    /**
     * "left", "right" and "center" set the justification; other values leave what the constructor
     * set.
     */
    void setAlignment() {
        if (!TextUtils.isEmpty(props.getAlignment())) {
            switch (props.getAlignment()) {
                case "left":
                    container.setJustifyContent(JustifyContent.FLEX_START);
                    break;
                case "right":
                    container.setJustifyContent(JustifyContent.FLEX_END);
                    break;
                case "center":
                    container.setJustifyContent(JustifyContent.CENTER);
                    break;
            }
        }
    }

    /**
     * Called before the container is added: vertical, full parent width, height wrapping the
     * buttons.
     */
    protected void setContainerLayoutParams() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibilityState(boolean state) {
        int visibility = state ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }
}
