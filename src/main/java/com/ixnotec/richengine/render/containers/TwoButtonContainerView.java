/*
 * Hosts child widgets in a relative layout and styles the container from the item properties of
 * its PropsBase. The constructor evaluates the visibility guard once through EngineManager and
 * registers with the engine's VisibilityHandler, so the same guard is re-evaluated when its
 * trigger fires. On attach, the styling setters share one lazily created GradientDrawable
 * background and the borderWidth field, which setBorderWidth fills before setBorderColor reads it.
 * A caller can shift the left margin with updateCardLeftMargin once layout params exist.
 */
package com.ixnotec.richengine.render.containers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.render.widgets.ItemContainerContext;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

/**
 * Container for widgets
 */
public class TwoButtonContainerView extends RelativeLayout implements VisibilityHandler.OnVisibilityChangeListener, ItemContainerContext {

    /**
     * May be null. In that case no visibility guard is registered and onAttachedToWindow applies
     * no styling.
     */
    private PropsBase childProps;
    private int borderWidth;

    public TwoButtonContainerView(Context context, PropsBase props) {
        super(new ContextThemeWrapper(context, AppResources.style.GuideItemContainerDefault_GuideItemContainer));

        childProps = props;

        Visible visible = props != null ? props.getVisible() : null;
        if (visible != null) {
            setVisibilityState(checkCondition(visible.getGuard()));
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
        }
    }

    private boolean checkCondition(String expression) {
        // Requires childProps to be non-null. Both callers only get this far after a Visible was
        // found on it.
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, childProps.getEngine());
    }

    private void setContainerBackground() {
        // Reusing any existing background lets each setter edit the same drawable. The casts in
        // the setters expect it to be a GradientDrawable.
        if (getBackground() == null) {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set basic item container properties
        if (childProps != null && childProps.getContext() != null) {
            setBorderRadius();
            setBackgroundColor();
            // setBorderWidth runs before setBorderColor, which strokes with the computed
            // borderWidth. Margins are not applied on attach.
            setBorderWidth();
            setBorderColor();
            setContainerPadding();
        }
    }

    @Override
    public void onVisibilityChange() {
        setVisibilityState(checkCondition(childProps.getVisible().getGuard()));
    }

    @Override
    public void setBackgroundColor() {
        BaseContext context = childProps.getContext();
        if (context.hasProperty("itemBackground")) {
            setContainerBackground();
            GradientDrawable shape =  (GradientDrawable) getBackground();
            // The itemBackground value must be a String that Color.parseColor accepts; otherwise
            // parseColor throws IllegalArgumentException.
            shape.setColor(Color.parseColor(((String) context.getProperty("itemBackground"))));
        }
    }

    @Override
    public void setBorderColor() {
        BaseContext context = childProps.getContext();
        if (context.hasProperty("itemBorder")) {
            setContainerBackground();
            GradientDrawable shape =  (GradientDrawable) getBackground();
            shape.setStroke(borderWidth, Color.parseColor(((String) context.getProperty("itemBorder"))));
        }
    }

    @Override
    public void setBorderRadius() {
        BaseContext context = childProps.getContext();
        if (context.hasProperty("itemBorderRadius")) {
            setContainerBackground();
            GradientDrawable shape =  (GradientDrawable) getBackground();
            // The itemBorderRadius value must be an Integer for the cast. It is converted through
            // WidgetUtil.convertPixelToDp before use.
            shape.setCornerRadius(WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderRadius")));
        }
    }

    @Override
    public void setBorderWidth() {
        BaseContext context = childProps.getContext();
        if (context.hasProperty("itemBorderWidth")) {
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderWidth"));
        } else {
            // Without itemBorderWidth, the stroke width comes from converting 2.0.
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), 2.0F);
        }
    }

    @Override
    public void setContainerMargin() {
        WidgetUtil.setItemContainerMargin(getContext(), (LinearLayout.LayoutParams) getLayoutParams(), childProps);
    }

    @Override
    public void setContainerPadding() {
        WidgetUtil.setItemContainerPadding(getContext(), childProps, this);
    }

    public void setVisibilityState(boolean state) {
        // GONE rather than INVISIBLE, so a hidden container frees its space in the parent.
        setVisibility(state ? VISIBLE : GONE);
    }

    public void updateCardLeftMargin(int leftMargin) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams and must already be set by the
        // parent. Only the left margin changes: for example, 16 gives setMargins(16, top, right,
        // bottom).
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }
}
