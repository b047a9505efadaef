package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.RadioButtonProps;

/**
 * GuideFloatingRadioGroup is a specialized radio button group. It integrates with
 * the application's theme and provides custom behavior for handling selection and state.
 */
class GuideFloatingRadioGroup extends FlexboxLayout implements RadioGroupProtocol {

    private final RadioButtonProps props;
    private RadioButton selectedRadioButton;
    private GuideRadioGroup.OnItemClick itemClick;

    /**
     * Constructor to initialize the radio group with the given context and properties.
     *
     * @param context The context in which the radio group is used.
     * @param props The properties used to configure the radio buttons.
     */
    public GuideFloatingRadioGroup(Context context, RadioButtonProps props) {
        super(context);
        this.props = props;
        setLayout();
        addRadioButton();
        setDefaultSelected();
    }

    /**
     * Adds radio buttons to the group based on the provided properties.
     * Sets up listeners and handles selection logic.
     */
    private void addRadioButton() {
        // One button per entry in getValues(); child index i equals value index i, which
        // setDefaultSelected and the stored selected index rely on.
        for (int i = 0; i < props.getValues().size(); i++) {
            int theme = getTheme();
            // The theme is passed both as the wrapper theme and as the default style so the button
            // picks up the style's attributes either way.
            final RadioButton radioButton = new RadioButton(new ContextThemeWrapper(getContext(), theme), null, theme);
            radioButton.setOnCheckedChangeListener(new FloatingCheckedChangeListener(i) {
                @Override
                void onSelected(CompoundButton buttonView, boolean isChecked) {
                    // Buttons are added straight to a FlexboxLayout, not a RadioGroup, so
                    // exclusivity is kept by hand: unchecking the previous button here re-enters
                    // this listener for that button, which returns at once because isChecked is
                    // false.
                    if (!isChecked) return;
                    resetPreviousSelectedRadioButton();
                    setCurrentSelectedRadioButton((RadioButton) buttonView);
                    showCheckError(false);
                    if (itemClick != null) {
                        itemClick.onItemClick(buttonView);
                    }
                    // The stored index is the position in getValues(); reset() restores the
                    // default from the props.
                    props.setSelectedIndex(getIndex());
                    if (props.getEvent() != null) {
                        GlobalBus.fireEvent(props.getEvent(), props.getEngine());
                    }
                }
            });
            // Options are read by the same index as values, so when present the options list must
            // be at least as long as the values list.
            if (props.getOptions() != null && props.getOptions().size() > 0) {
                radioButton.setText(props.getOptions().get(i));
            }
            addView(radioButton);
            // Ids run from 1996 upward, one per child, e.g. the third button gets 1998; ids are
            // set after addView.
            radioButton.setId(i + 1996);
        }
    }

    /**
     * Determines the theme for the radio buttons based on layout properties.
     *
     * @return The theme resource ID.
     */
    private int getTheme() {
        int theme;
        // The vertical theme is used only when buttonLayout is exactly "vertical" and layout
        // contains "inline"; both getters must be non-null.
        if (props.getButtonLayout().equals("vertical") && props.getLayout().contains("inline")) {
            theme = AppResources.style.GuideRadioButtonVerticalDefault_GuideRadioButtonVertical;
        } else {
            theme = AppResources.style.GuideRadioButtonDefault_GuideRadioButton;
        }
        return theme;
    }

    /**
     * Abstract class for handling checked changes in the radio buttons.
     */
    private abstract class FloatingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final int index;

        public FloatingCheckedChangeListener(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is passed through but every change, check or uncheck, reaches onSelected.
            onSelected(buttonView, isChecked);
        }

        abstract void onSelected(CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Resets the selection state of the previously selected radio button.
     */
    private void resetPreviousSelectedRadioButton() {
        if (selectedRadioButton != null) {
            selectedRadioButton.setChecked(false);
        }
    }

    /**
     * Sets the current selected radio button.
     *
     * @param selectedRadioButton The currently selected radio button.
     */
    private void setCurrentSelectedRadioButton(RadioButton selectedRadioButton) {
        this.selectedRadioButton = selectedRadioButton;
    }

    /**
     * Sets the default selected radio button based on properties.
     */
    private void setDefaultSelected() {
        // -1 means no default; any other value must be a valid child index or the cast and
        // setChecked fail.
        if (props.getSelectedIndex() == -1) return;
        final RadioButton radioButton = (RadioButton) getChildAt(props.getSelectedIndex());
        // Checking the button fires its listener, so a default selection also updates the stored
        // index and fires the event.
        radioButton.setChecked(true);
    }

    @Override
    public void reset() {
        showCheckError(false);
        // Unchecking first lets setDefaultSelected re-check the default even if it was the current
        // selection.
        resetPreviousSelectedRadioButton();
        props.reset();
        setDefaultSelected();
    }

    /**
     * Sets the layout parameters for the radio group.
     */
    private void setLayout() {
        final LayoutParams layoutParams = new LayoutParams(
                /* width = */ LayoutParams.MATCH_PARENT,
                /* height = */ LayoutParams.WRAP_CONTENT);
        // Shifts the group 5 converted units left, so the button graphics line up with
        // neighbouring content.
        layoutParams.setMargins(WidgetUtil.convertPixelToDp(getContext(), -5), 0, 0, 0);
        setLayoutParams(layoutParams);
        setJustifyContent(JustifyContent.FLEX_START);
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * Sets the left margin of the radio group based on context properties.
     */
    private void setLeftMargin() {
        if (props.getContext().hasProperty("marginLeft")) {
            // Assumes the parent is a LinearLayout; runs from onAttachedToWindow because layout
            // params of the parent type exist only after the view is added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            // marginLeft must be stored as an Integer; it replaces only the left margin and keeps
            // the others.
            params.setMargins(WidgetUtil.convertPixelToDp(getContext(), (Integer) props.getContext().getProperty("marginLeft")),
                    params.topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLeftMargin();
    }

    public void setItemClick(GuideRadioGroup.OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void showCheckError(boolean isError) {
        // The empty state set matches every state, so it must stay last or it would shadow the
        // checked entry.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // unchecked
        };

        int[] colors = null;
        if (isError) {
            colors = new int[]{
                    Color.parseColor("#8A0302"),
                    Color.parseColor("#8A0302")
            };
        } else {
            colors = new int[]{
                    Color.parseColor("#007BFE"),
                    Color.parseColor("#007BFE")
            };
        }

        // A fresh ColorStateList per button; both states share one colour, so only error versus
        // normal is visible.
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton rd = ((RadioButton) getChildAt(i));
            CompoundButtonCompat.setButtonTintList(rd, new ColorStateList(states, colors));
        }
    }
}
