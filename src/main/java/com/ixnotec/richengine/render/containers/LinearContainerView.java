/*
 * Stacks widgets vertically inside an inner LinearLayout, parentContainer, which this outer view
 * wraps and which receives all background, border and padding styling. The constructor builds that
 * inner layout, adds any separator from the props, evaluates the visibility guard through
 * EngineManager, and subscribes to the engine's VisibilityHandler for later changes. Size,
 * alignment, spacing, margins and styling from props are applied only in onAttachedToWindow, once
 * the parent has supplied layout params. Callers may set topMargin and leftMargin beforehand; the
 * values are read on attach.
 */
package com.ixnotec.richengine.render.containers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.render.widgets.ContainerViewModifier;
import com.ixnotec.richengine.render.widgets.ItemContainerContext;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

/**
 * Container for widgets
 */
public class LinearContainerView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener,
        ItemContainerContext, ContainerViewModifier {

    private PropsBase propsBase;
    private int borderWidth;
    /**
     * Spacing handed to WidgetUtil.setSeparatorSpace on attach; defaults to 10.
     */
    private int topMargin = 10;
    /**
     * -1 is a sentinel meaning there is no left margin override (see updateLeftMargin).
     */
    private int leftMargin = -1;
    /**
     * Inner layout that callers fill through getParentContainer. It carries the styled background
     * and the padding.
     */
    private LinearLayout parentContainer;

    public LinearContainerView(Context context, PropsBase props) {
        super(new ContextThemeWrapper(context, AppResources.style.GuideItemContainerDefault_GuideItemContainer));
        propsBase = props;
        setOrientation(VERTICAL);
        // Built from the unwrapped context, so the container style set on this outer view's theme
        // does not apply to it.
        parentContainer = new LinearLayout(context);
        parentContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parentContainer.setOrientation(VERTICAL);
        // Runs before parentContainer is added, so any view it adds to this layout sits above
        // parentContainer in the vertical stack.
        addContainerSeparator();
        addView(parentContainer);

        Visible visible = props != null ? props.getVisible() : null;
        if (visible != null) {
            setVisibilityState(checkCondition(visible.getGuard()));
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
        }
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    private boolean checkCondition(String guard) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(guard, propsBase.getEngine());
    }

    private void setContainerBackground() {
        // Creates the outline drawable only once, so later setters keep editing the same drawable
        // on parentContainer.
        if (parentContainer.getBackground() == null) {
            parentContainer.setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }

    @Override
    public void addContainerSeparator() {
        if(propsBase != null) {
            WidgetUtil.setSeparator(propsBase, this);
        }
    }

    @Override
    public void addContainerSeparatorSpace() {
        WidgetUtil.setSeparatorSpace(propsBase, parentContainer, topMargin);
    }

    public LinearLayout getParentContainer() {
        return parentContainer;
    }

    @Override
    public void modifyContainerAlignment() {
        // Alignment, and spacing below, are applied only when the parent gave
        // LinearLayout.LayoutParams; other param types are left untouched.
        if (getLayoutParams() instanceof LayoutParams) {
            WidgetUtil.setContainerAlignment(propsBase, (LayoutParams) getLayoutParams());
        }
    }

    @Override
    public void modifyContainerSize() {
        WidgetUtil.setContainerSize(getContext(), propsBase, getLayoutParams());
    }

    @Override
    public void modifyContainerSpace() {
        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            WidgetUtil.setContainerSpace(getContext(), propsBase, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With null props nothing from props is applied, but updateLeftMargin below still runs.
        if(propsBase != null) {
            addContainerSeparatorSpace();
            modifyContainerSize();
            modifyContainerAlignment();
            modifyContainerSpace();
            if (propsBase.getContext() != null) {
                // Order matters here. borderWidth is computed before setBorderColor uses it.
                // setBorderRadius runs after setBorderColor, so a configured itemBorderRadius
                // replaces the fixed radius that setBorderColor sets. setContainerMargin runs
                // before updateLeftMargin, so the left margin override is applied last.
                setBorderWidth();
                setBorderColor();
                setBorderRadius();
                setBackgroundColor();
                setContainerPadding();
                setContainerMargin();
            }
        }
        updateLeftMargin();
    }

    @Override
    public void onVisibilityChange() {
        // Re-evaluates the stored guard whenever the registered trigger fires.
        setVisibilityState(checkCondition(propsBase.getVisible().getGuard()));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setBackgroundColor() {
        BaseContext context = propsBase.getContext();
        if (context.hasProperty("itemBackground")) {
            setContainerBackground();
            Drawable background = parentContainer.getBackground();
            // mutate() gives this view its own drawable state, so changing the color does not
            // alter other drawables loaded from the same resource.
            GradientDrawable shape = (GradientDrawable) background.mutate();
            // The value must be a String that Color.parseColor accepts; otherwise it throws
            // IllegalArgumentException.
            shape.setColor(Color.parseColor(((String) context.getProperty("itemBackground"))));
        }
    }

    @Override
    public void setBorderColor() {
        BaseContext context = propsBase.getContext();
        if (context.hasProperty("itemBorder")) {
            setContainerBackground();
            Drawable background = parentContainer.getBackground();
            GradientDrawable shape = (GradientDrawable) background.mutate();
            shape.setStroke(borderWidth, Color.parseColor(((String) context.getProperty("itemBorder"))));
            // Each border color also sets a radius converted from 4.0. When itemBorderRadius is
            // present, setBorderRadius overrides that radius on attach.
            shape.setCornerRadius(WidgetUtil.convertPixelToDp(getContext(), 4.0F));
        }
    }

    @Override
    public void setBorderRadius() {
        BaseContext context = propsBase.getContext();
        if (context.hasProperty("itemBorderRadius")) {
            setContainerBackground();
            Drawable background = parentContainer.getBackground();
            GradientDrawable shape = (GradientDrawable) background.mutate();
            // The itemBorderRadius value must be an Integer for the cast.
            shape.setCornerRadius(WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderRadius")));
        }
    }

    @Override
    public void setBorderWidth() {
        BaseContext context = propsBase.getContext();
        if (context.hasProperty("itemBorderWidth")) {
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), (int) context.getProperty("itemBorderWidth"));
        } else {
            // Without itemBorderWidth, the width here is converted from 1.0.
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), 1.0F);
        }
    }

    @Override
    public void setContainerMargin() {
        // Casts without a type check, so the parent must supply LinearLayout.LayoutParams.
        WidgetUtil.setItemContainerMargin(getContext(), (LayoutParams) getLayoutParams(), propsBase);
    }

    @Override
    public void setContainerPadding() {
        // Padding goes on parentContainer, inside the outlined background, not on this outer view.
        WidgetUtil.setItemContainerPadding(getContext(), propsBase, parentContainer);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setTopMargin(int topMargin) {
        // Only read during onAttachedToWindow, so it must be set before attach to take effect.
        this.topMargin = topMargin;
    }

    public void setVisibilityState(boolean state) {
        // Also records the state in the props' Visible object, so Visible must be non-null here.
        propsBase.getVisible().setVisible(state);
        setVisibility(state ? VISIBLE : GONE);
    }

    public void updateLeftMargin() {
        // -1 means "not set". With -1, or when props give itemMarginLeft, the margin from props is
        // kept. Null props or a null context count as having no itemMarginLeft.
        if (leftMargin != -1 && (propsBase == null || propsBase.getContext() == null
                || !propsBase.getContext().hasProperty("itemMarginLeft"))) {
            // Layout params must exist and be LinearLayout.LayoutParams. For example, leftMargin
            // 24 gives setMargins(24, top, right, bottom), which keeps the other three margins.
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        }
    }
}
