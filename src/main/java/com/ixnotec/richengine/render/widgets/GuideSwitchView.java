/*
 * Wraps an inflated switch layout in a vertical LinearLayout, sets its checked state from
 * SwitchProps.isActive and greys it out when force-disabled. When the props have a visibility
 * rule, the view registers with the engine's visibility handler; on each trigger it re-evaluates
 * the guard to show or hide itself and re-reads the checked state from the props. Of the
 * enable-state callbacks only onForceDisable acts.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SwitchProps;

public class GuideSwitchView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {

    Switch switchView;
    private final View switchViewContainer;
    private SwitchProps switchProps;

    public GuideSwitchView(Context context, PropsBase props) {
        super(context);
        switchProps = (SwitchProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        switchViewContainer = View.inflate(context, AppResources.layout.switch_view, null);
        switchView = switchViewContainer.findViewById(AppResources.ViewIds.guide_switch);
        // Only active props check the switch; otherwise it keeps the inflated layout's state.
        if(switchProps.isActive()) {
            switchView.setChecked(true);
        }
        // A force-disabled switch is dimmed to half opacity and not registered through
        // setOnSubmitEvent, so onForceDisable is never reached for it.
        if (switchProps.isForceDisable()) {
            switchView.setEnabled(false);
            switchView.setAlpha(0.5f);
        } else {
            props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
        }
        addView(switchViewContainer);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
        if (switchProps.getVisible() != null) {
            switchProps.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(switchProps.getVisible().getTrigger(), this);
        }
    }

    private boolean checkCondition(String expression) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, switchProps.getEngine());
    }

    @Override
    public void onEnabledState() {
        // Not to be used
    }

    @Override
    public void onForceDisable() {
        // Matches the constructor's disabled look and stores the flag in the props so a rebuilt
        // view starts disabled.
        switchView.setEnabled(false);
        switchView.setAlpha(0.5f);
        switchProps.setForceDisable(true);
    }


    @Override
    public void onVisibilityChange() {
        // A false guard hides the view with GONE, so it takes no layout space; the checked state
        // is then set from isActive on each trigger.
        setVisibilityState(checkCondition(switchProps.getVisible().getGuard()));
        if (switchProps.isActive()) {
            switchView.setChecked(true);
        }else{
            switchView.setChecked(false);
        }
    }

    /**
     * true maps to VISIBLE and false to GONE, not INVISIBLE.
     */
    public void setVisibilityState(boolean state) {
        int visibility = state ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }
}
