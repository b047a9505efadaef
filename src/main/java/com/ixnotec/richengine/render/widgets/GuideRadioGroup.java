/*
 * Builds a themed radio group whose buttons come from the props' values list, records the chosen
 * index in the shared RadioButtonProps and fires the props' event through GlobalBus on each new
 * selection. The constructor applies the layout, adds the buttons and checks the default before it
 * installs itself as the check listener, so the initial default is neither written back nor
 * reported as an event. The enabled state comes from the force-disable flag, from a guard
 * evaluated by EngineManager, or from a registration with the engine's EnableStateHandler. A
 * container can watch selections through OnItemClick and set the error tint through
 * showCheckError.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.widget.CompoundButtonCompat;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RadioButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;

import java.util.ArrayList;

public class GuideRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener, EnableStateHandler.OnEnabledStateListener, RadioGroupProtocol {

    // view id of the first radio button; option index i gets ZERO_ID + i
    private static final int ZERO_ID = 1996;

    /**
     * Set only by setInlineGrowLayout, which runs in setLayout before addRadioButton, so each
     * button already sees the final value when its weight is applied.
     */
    private boolean isInlineGrow;
    private OnItemClick itemClick;

    /**
     * Shared props object that this group reads and writes: the selected index, the force-disable
     * flag and a reset when the group is hidden.
     */
    RadioButtonProps properties;

    public GuideRadioGroup(Context context, PropsBase properties) {
        this(context, null, properties);
    }

    public GuideRadioGroup(Context context, AttributeSet attrs, PropsBase properties) {
        // The group's default style is wrapped around the caller's context so that its attributes
        // resolve against that theme.
        super(new ContextThemeWrapper(context, AppResources.style.GuideRadioGroupDefault_GuideRadioGroup), attrs);
        // The cast throws ClassCastException for any props type other than RadioButtonProps.
        this.properties = (RadioButtonProps) properties;

        setLayout();
        addRadioButton();
        setDefaultSelected();
        setOnCheckedChangeListener(this);

        // A force-disabled group returns here, so it never evaluates a guard and never registers
        // with the enable handler.
        if(this.properties.isForceDisable()){
            setEnabledState(false);
            return;
        }

        // With an enabled block, the guard sets the starting state and the trigger key registers
        // this group for later re-evaluation in onEnabledState. Without one, the group registers
        // for the submit event instead.
        Enabled enabled = properties.getEnabled();
        if (enabled != null) {
            setEnabledState(checkEnabledCondition(enabled.getGuard()));

            //subscribe for enable changed state
            properties.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);
        } else //subscribe to submit event
            properties.getEngine().getEnableStateHandler().setOnSubmitEvent(this);


    }

    private boolean checkEnabledCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, properties.getEngine());
    }

    /**
     * Uses the vertical button style when there are no option labels, or when buttonLayout is
     * "vertical" and the layout contains "inline" (for example "inlineGrow"). Otherwise it uses
     * the regular button style.
     */
    private int getTheme(){
        return (properties.getOptions() == null ||
                (properties.getButtonLayout().equals("vertical") && properties.getLayout().contains("inline"))) ?
                AppResources.style.GuideRadioButtonVerticalDefault_GuideRadioButtonVertical : AppResources.style.GuideRadioButtonDefault_GuideRadioButton;
    }

    private void addRadioButton() {

        final ArrayList<String> options = properties.getOptions();
        // The number of buttons follows the values list, and options supply labels only where an
        // entry exists at that index. With three values and two options, the third button has no
        // text.
        for (int i = 0; i < properties.getValues().size(); i++) {
            int theme = getTheme();
            // The themed context and the same style passed as defStyleRes both apply the chosen
            // button style.
            RadioButton rb = new RadioButton(new ContextThemeWrapper(getContext(), theme), null, theme);
            if (options != null && options.size() > i)
                rb.setText(options.get(i));

            // The button must be added first, because addView gives it the group's default
            // LinearLayout-based LayoutParams. updateButtonLayoutForInlineGrow then casts and
            // edits those params.
            addView(rb);
            updateButtonLayoutForInlineGrow(rb);
            // The id encodes the index. Index 2 gets ZERO_ID + 2, and onCheckedChanged recovers 2
            // by subtracting ZERO_ID.
            rb.setId(ZERO_ID + i);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The left margin is applied on attach, when the parent has already given this view its
        // LayoutParams.
        setLeftMargin();
    }

    private void setDefaultSelected() {
        int selectedId = properties.getSelectedIndex();
        // A selected index of -1 means there is no default, so nothing is checked.
        if (selectedId == -1)
            return;

        check(ZERO_ID + selectedId);
    }

    private void setEnabledState(boolean state) {

        // Only the child buttons are enabled or disabled. The group view itself keeps its own
        // state.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setEnabled(state);
    }

    private void setInlineGrowLayout(){
        isInlineGrow = true;
        // The third argument is the group's own weight inside its parent, set to the number of
        // values. Each button later gets weight 1 inside this horizontal group.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                properties.getValues().size());

        // The converted negative value is used for the left and bottom padding. The top and right
        // padding come from the new params' margins.
        int margin = WidgetUtil.convertPixelToDp(getContext(), -5.0F);
        setPadding(margin, param.topMargin, param.rightMargin, margin);
        setLayoutParams(param);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void setLayout(){

        String layout = properties.getLayout();
        // Only "inlineGrow" changes the layout. Any other value keeps the themed default.
        switch (layout){
            case "inlineGrow":
                setInlineGrowLayout();
        }
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private void setLeftMargin() {
        // marginLeft must hold an int. It is converted and replaces only the left margin, and the
        // other three margins are kept.
        if (properties.getContext().hasProperty("marginLeft")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();

            layoutParams.setMargins(WidgetUtil.convertPixelToDp(getContext(), (int) properties.getContext().getProperty("marginLeft")),
                    layoutParams.topMargin,
                    layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }

    private void updateButtonLayoutForInlineGrow(RadioButton button){
        // Each button gets weight 1 so that buttons share the row's spare width equally. Without
        // option labels, the button also gets a converted top padding of -15 and a bottom padding
        // of 15.
        if(isInlineGrow){
            ((LinearLayout.LayoutParams)button.getLayoutParams()).weight = 1;

            if(properties.getOptions() == null){
                int paddingVertical = WidgetUtil.convertPixelToDp(getContext(), -15.0F);
                int paddingHorizontal = WidgetUtil.convertPixelToDp(getContext(), 15.0F);
                button.setPadding(button.getLeft(), paddingVertical, button.getRight(), paddingHorizontal);
            }
        }
    }

    /**
     * Steps run in order: clear the error tint, notify the item listener, store the index, then
     * fire the event. Checking ZERO_ID + 1 stores index 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared check reports NO_ID; there is no selection to store or report.
        if (checkedId == View.NO_ID)
            return;

        //hide error message
        showCheckError(false);

        if (itemClick != null)
            itemClick.onItemClick(group.findViewById(checkedId));

        //store the selected index
        properties.setSelectedIndex(checkedId - ZERO_ID);

        //fire event
        if (properties.getEvent() != null) {
            GlobalBus.fireEvent(properties.getEvent(), properties.getEngine());
        }
    }

    @Override
    public void onEnabledState() {

        // Re-evaluates the same guard used in the constructor each time the trigger notifies this
        // group.
        setEnabledState(checkEnabledCondition(properties.getEnabled().getGuard()));
    }

    /**
     * The flag is also written to the props, so a group built again from the same props takes the
     * constructor's early disabled return.
     */
    @Override
    public void onForceDisable(){
        setEnabledState(false);
        properties.setForceDisable(true);
    }
    /**
     * clearCheck reports NO_ID, which onCheckedChanged ignores. The check made afterwards by
     * setDefaultSelected does reach onCheckedChanged, so it stores the index and fires the event.
     */
    @Override
    public void reset() {
        showCheckError(false);
        clearCheck();
        setDefaultSelected();

    }

    @Override
    public void showCheckError(boolean showError) {

        // The checked state and the default state get the same color, so the tint shows only error
        // versus normal and does not change with the check. Each button receives its own new
        // ColorStateList.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}

        };

        int[] colors = showError ? new int[]{
                Color.parseColor("#8A0302"),
                Color.parseColor("#8A0302")
        } : new int[]{
                Color.parseColor("#007BFE"),
                Color.parseColor("#007BFE")
        };

        for (int i=0; i < getChildCount() ;i++)
            CompoundButtonCompat.setButtonTintList((CompoundButton) getChildAt(i), new ColorStateList(states, colors));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // When hidden, stored and shown selections are cleared. Any button still checked is
        // unchecked, and the invisible event fires once if a button was checked.
        if(visibility == View.GONE) {
            // Captured before the resets because reset() clears the check. The loop below then
            // unchecks any button that is still checked, including one re-checked by
            // setDefaultSelected after properties.reset().
            boolean wasChecked = getCheckedRadioButtonId() != View.NO_ID;
            properties.reset();
            reset();

            for(int i=0; i < getChildCount(); i++){
                if(((RadioButton)getChildAt(i)).isChecked())
                {
                    ((RadioButton)getChildAt(i)).setChecked(false);
                    wasChecked = true;
                }
            }
            if(wasChecked && properties.getEvent() != null)
                GlobalBus.fireInVisible(properties.getEvent(), properties.getEngine());

        }
    }

    /**
     * Receives the button that became checked. It is called on every new selection, whether the
     * check came from a tap or from code.
     */
    public interface OnItemClick {
        void onItemClick(View clickedView);
    }
}
