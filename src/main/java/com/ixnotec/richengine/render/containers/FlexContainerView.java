/*
 * Lays out child views in centered rows that wrap, and styles the container itself from the item
 * properties of its PropsBase. Visibility is driven by a guard expression. The constructor
 * evaluates it once through EngineManager and registers this view with the engine's
 * VisibilityHandler under the trigger, so later onVisibilityChange calls re-evaluate the same
 * guard. Styling waits until the view is attached. The styling setters then share one
 * GradientDrawable background, created lazily by setContainerBackground, and the borderWidth field
 * that setBorderWidth fills for setBorderColor.
 */
package com.ixnotec.richengine.render.containers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.render.widgets.ItemContainerContext;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

/**
 * Container for flex container widget.
 */
public class FlexContainerView extends FlexboxLayout implements VisibilityHandler.OnVisibilityChangeListener, ItemContainerContext {

    private PropsBase props;
    private int borderWidth;

    public FlexContainerView(Context context, PropsBase props) {
        // Wrapping the context makes the GuideFlexContainerDefault style this view's theme.
        super(new ContextThemeWrapper(context, AppResources.style.GuideFlexContainerDefault));
        this.props = props;
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // center the items, wrap onto multiple lines
        setJustifyContent(JustifyContent.CENTER);
        setFlexWrap(FlexWrap.WRAP);
        setLayoutParams(params);

        // Props or its Visible may be null. In that case no guard is evaluated, no listener is
        // registered, and the view keeps its default visibility.
        Visible visible = props != null ? props.getVisible() : null;
        if (visible != null) {
            setVisibilityState(checkCondition(visible.getGuard()));
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
        }
    }

    private boolean checkCondition(String expression) {
        // Evaluates against the engine held by props, so props must be non-null here. Both callers
        // only get this far after a Visible was found on props.
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, props.getEngine());
    }

    private void setContainerBackground() {
        // Creates the outline drawable only when there is no background yet, so each setter edits
        // the same drawable instead of replacing another's work. The casts in the setters expect
        // that background to be a GradientDrawable.
        if (getBackground() == null) {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set basic item container properties
        if (props != null && props.getContext() != null) {
            setBorderRadius();
            setBackgroundColor();
            setBorderWidth();
            setBorderColor();
            setContainerPadding();
        }
    }

    @Override
    public void onVisibilityChange() {
        // Called when the registered trigger fires. It re-evaluates the stored guard and shows or
        // removes the view.
        setVisibilityState(checkCondition(props.getVisible().getGuard()));
    }

    @Override
    public void setBackgroundColor() {
        BaseContext context = props.getContext();
        if (context.hasProperty("itemBackground")) {
            setContainerBackground();
            GradientDrawable shape = (GradientDrawable) getBackground();
            // The itemBackground value must be a String that Color.parseColor accepts, such as
            // "#FF0000"; otherwise parseColor throws IllegalArgumentException.
            shape.setColor(Color.parseColor(((String) context.getProperty("itemBackground"))));
        }
    }

    @Override
    public void setBorderColor() {
        BaseContext context = props.getContext();
        if (context.hasProperty("itemBorder")) {
            setContainerBackground();
            GradientDrawable shape = (GradientDrawable) getBackground();
            shape.setStroke(borderWidth, Color.parseColor(((String) context.getProperty("itemBorder"))));
        }
    }

    @Override
    public void setBorderRadius() {
        BaseContext context = props.getContext();
        if (context.hasProperty("itemBorderRadius")) {
            setContainerBackground();
            GradientDrawable shape = (GradientDrawable) getBackground();
            // The itemBorderRadius value must be an Integer for the cast. It is passed through
            // WidgetUtil.convertPixelToDp before becoming the corner radius.
            shape.setCornerRadius(WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderRadius")));
        }
    }

    @Override
    public void setBorderWidth() {
        BaseContext context = props.getContext();
        if (context.hasProperty("itemBorderWidth")) {
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderWidth"));
        } else {
            // Without itemBorderWidth, the stroke width comes from converting 2.0.
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), 2.0F);
        }
    }

    @Override
    public void setContainerMargin() {
        WidgetUtil.setItemContainerMargin(getContext(), (LinearLayout.LayoutParams) getLayoutParams(), props);
    }

    @Override
    public void setContainerPadding() {
        WidgetUtil.setItemContainerPadding(getContext(), props, this);
    }

    public void setVisibilityState(boolean state) {
        // False maps to GONE rather than INVISIBLE, so a hidden container takes no space in its
        // parent's layout.
        setVisibility(state ? VISIBLE : GONE);
    }
}
