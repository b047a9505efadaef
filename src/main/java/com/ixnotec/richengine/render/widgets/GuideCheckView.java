/*
 * Renders the items of a CheckBoxProps as a vertical column of themed check boxes and keeps each
 * item's isChecked flag in step with user clicks. The constructor builds the boxes first. It then
 * either force-disables them or ties their enabled state to the engine's enable-state handler,
 * which later calls back onEnabledState or onForceDisable. A click clears the error tint, notifies
 * an optional OnItemClick listener, copies the new state into the item stored as the box's tag and
 * fires the props event on GlobalBus. Becoming GONE resets both the props and the boxes and fires
 * the invisibility event.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.CheckBoxProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;

import java.util.ArrayList;

public class GuideCheckView extends LinearLayout implements View.OnClickListener, EnableStateHandler.OnEnabledStateListener {

    /**
     * Guard and trigger pair read from the props in the constructor; it stays null when the view
     * is force-disabled or the props have none.
     */
    Enabled enabled;
    /**
     * One entry per props item, in item order. Every per-box operation walks this list, so it must
     * be filled before enabling or tinting has any effect.
     */
    private ArrayList<AppCompatCheckBox> boxes = new ArrayList<>();
    private OnItemClick itemClick;
    private CheckBoxProps properties;

    public GuideCheckView(Context context, PropsBase properties) {
        this(context, null, properties);
    }

    /**
     * The item object itself is kept as the tag so onClick can write the checked state straight
     * back into the props item. Setting the initial checked state calls setChecked, which does not
     * invoke click listeners, so building the boxes fires no event.
     */
    private void addCheck() {
        for (CheckBoxProps.Item item : properties.getItems()) {
            // Each box gets the item style twice: once as a theme wrapper and once as its default
            // style.
            AppCompatCheckBox checkBox = new AppCompatCheckBox(new ContextThemeWrapper(getContext(), AppResources.style.GuideCheckboxItemDefault_GuideCheckBox), null, AppResources.style.GuideCheckboxItemDefault_GuideCheckBox);
            checkBox.setText(item.value);
            addView(checkBox);
            checkBox.setOnClickListener(this);
            checkBox.setTag(item);
            checkBox.setChecked(item.isChecked);
            boxes.add(checkBox);
        }
    }

    private boolean checkEnabledCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, properties.getEngine());
    }

    private void setEnabledState(boolean enableState) {
        for (AppCompatCheckBox checkBox : boxes) {
            checkBox.setEnabled(enableState);
        }
    }

    /**
     * Replaces only the left margin and keeps top, right and bottom. It runs from
     * onAttachedToWindow, after the parent has assigned layout params. The MARGIN_LEFT value is
     * cast to int, so it must be stored as an Integer.
     */
    private void setLeftMargin() {
        if (properties.getContext().hasProperty(BaseContext.MARGIN_LEFT)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.setMargins(WidgetUtil.convertPixelToDp(getContext(), (int) properties.getContext().getProperty(BaseContext.MARGIN_LEFT)),
                    params.topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLeftMargin();
    }

    @Override
    public void onClick(View v) {
        showCheckError(false);
        if (itemClick != null)
            itemClick.onItemClick(v);
        // The tag is the props item, so this write updates the shared item before the event fires,
        // and listeners read the new state.
        CheckBoxProps.Item item = (CheckBoxProps.Item) v.getTag();
        item.isChecked = ((CheckBox) v).isChecked();
        if (properties.getEvent() != null)
            GlobalBus.fireEvent(properties.getEvent(), properties.getEngine());
    }

    @Override
    public void onEnabledState() {
        // Re-evaluates the stored guard expression through the engine each time the trigger fires,
        // then applies the result to every box.
        setEnabledState(checkEnabledCondition(enabled.getGuard()));
    }

    @Override
    public void onForceDisable() {
        setEnabledState(false);
        // Recorded on the props so that a view built later from the same props starts disabled
        // through the constructor's isForceDisable branch.
        properties.setForceDisable(true);
        setAlpha(0.5f);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE resets the selection; INVISIBLE keeps it.
        if (visibility == GONE) {
            properties.reset();
            reset();
            if (properties.getEvent() != null)
                GlobalBus.fireInVisible(properties.getEvent(), properties.getEngine());
        }
    }

    public void reset() {
        showCheckError(false);
        // setChecked does not reach onClick, so item flags are not written here and no event
        // fires.
        for (AppCompatCheckBox checkBox : boxes)
            checkBox.setChecked(false);
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    protected void showCheckError(boolean showError) {
        // Both rows get the same colour, so the tint matches whether or not a box is checked.
        // state_checked matches checked boxes, and the empty set matches every other state. The
        // error colour is used when showError is true, the default colour otherwise.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors;
        if (showError) {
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
        for (AppCompatCheckBox checkBox : boxes) {
            CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
        }
    }

    public interface OnItemClick {
        void onItemClick(View view);
    }

    public GuideCheckView(Context context, AttributeSet attrs, PropsBase properties) {
        this(context, attrs, 0, properties);
    }

    /**
     * defStyle is not passed on; the container style resource is used both as the theme wrapper
     * and as the default style.
     */
    public GuideCheckView(Context context, AttributeSet attrs, int defStyle, PropsBase properties) {
        super(new ContextThemeWrapper(context, AppResources.style.GuideCheckboxContainerDefault_GuideCheckboxContainer), attrs,
                AppResources.style.GuideCheckboxContainerDefault_GuideCheckboxContainer);
        this.properties = (CheckBoxProps) properties;
        setOrientation(VERTICAL);
        // Must precede setEnabledState, which only affects boxes already in the list.
        addCheck();

        if (this.properties.isForceDisable()) {
            setEnabledState(false);
            setAlpha(0.5f);
        } else {
            enabled = this.properties.getEnabled();
            if (enabled != null) {
                // The guard is evaluated once here for the initial state; the registration on the
                // next line handles later changes on its trigger.
                setEnabledState(checkEnabledCondition(enabled.getGuard()));
                properties.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);
            } else {
                // Without a guard, the view registers through setOnSubmitEvent instead.
                properties.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
            }
        }
    }
}
