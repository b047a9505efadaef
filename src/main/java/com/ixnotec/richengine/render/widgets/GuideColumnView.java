/*
 * Renders one column as a vertical stack of child views built from the column's control
 * properties, each wrapped in its own LinearContainerView. When attached to a window it reads the
 * column's alignment and style context. The background colour, border radius and border colour all
 * edit one GradientDrawable, which is created only if the view has no background yet. The border
 * colour's stroke width comes from the borderWidth field filled in just before it. Padding from
 * the column's spaceAround is applied last.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.ColumnProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * This container will show a particular column for given weight.
 * Note: Any item container should implement {@link ItemContainerContext}.
 */
public class GuideColumnView extends LinearLayout implements ItemContainerContext {
    private final ColumnProps columnProps;
    /**
     * Stroke width in converted units; written by setBorderWidth and read by setBorderColor, so it
     * stays 0 if setBorderColor runs first.
     */
    private int borderWidth;

    public GuideColumnView(Context context, ColumnProps columnProps) {
        super(context);
        // GuideColumnSetView replaces these parameters after construction with weighted or
        // full-width ones.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        this.columnProps = columnProps;
        if (columnProps.getControl() != null) {
            for (PropsBase prop : columnProps.getControl().getProperties()) {
                LinearContainerView linearContainerView = new LinearContainerView(context, prop);
                try {
                    View view = DynamicView.getChildView(context, prop);
                    linearContainerView.getParentContainer().addView(view);
                    addView(linearContainerView);
                } catch (Exception e) {
                    Log.e("@@@", "view not formed");
                }
            }
        }
    }

    /**
     * Shared entry point for the style setters: the first one to run installs the outline drawable
     * and later ones reuse it, so their changes add up on one background instead of replacing each
     * other.
     */
    private void setContainerBackground() {
        if (getBackground() == null) {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!TextUtils.isEmpty(columnProps.getAlignment())) {
            // Sets the layout gravity the parent row uses for this column, so inside a horizontal
            // weighted row top, bottom and middle place it vertically; other strings leave the
            // gravity unchanged.
            switch (columnProps.getAlignment()) {
                case "top":

                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP;

                    break;
                case "bottom":

                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM;

                    break;
                case "middle":

                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
                    break;
            }
        }

        if (columnProps != null && columnProps.getContext() != null) {
            // Radius runs before colour and stroke, and all of them share one drawable. The stroke
            // uses borderWidth, so setBorderWidth runs before setBorderColor.
            setBorderRadius();
            setBackgroundColor();
            setBorderWidth();
            setBorderColor();
            setContainerPadding();

        }

        if (columnProps.getSpaceAround() != null) {
            int[] spaceAround = columnProps.getSpaceAround();
            if (spaceAround.length == 4) {
                // setPadding covers all four sides, so a four-entry spaceAround overrides the
                // padding set by setContainerPadding above; indices are top, right, bottom, left.
                setPadding(
                        WidgetUtil.convertPixelToDp(getContext(), spaceAround[3]),
                        WidgetUtil.convertPixelToDp(getContext(), spaceAround[0]),
                        WidgetUtil.convertPixelToDp(getContext(), spaceAround[1]),
                        WidgetUtil.convertPixelToDp(getContext(), spaceAround[2])
                );
            }
        }
    }

    @Override
    public void setBackgroundColor() {
        BaseContext context = columnProps.getContext();
        if (context.hasProperty("itemBackground")) {
            setContainerBackground();
            GradientDrawable background = (GradientDrawable) getBackground();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            background.setColor(Color.parseColor((String) context.getProperty(
                    "itemBackground")));
        }
    }

    @Override
    public void setBorderColor() {
        BaseContext context = columnProps.getContext();
        if (context.hasProperty("itemBorder")) {
            setContainerBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            gradientDrawable.setStroke(borderWidth, Color.parseColor((String) context.getProperty(
                    "itemBorder")));
        }
    }

    @Override
    public void setBorderRadius() {
        BaseContext context = columnProps.getContext();
        if (context.hasProperty("itemBorderRadius")) {
            setContainerBackground();
            GradientDrawable background = (GradientDrawable) getBackground();
            // The cast unboxes the property, so it must be stored as an Integer; the value is
            // converted through WidgetUtil before becoming the corner radius.
            int radius = (int) context.getProperty("itemBorderRadius");
            radius = WidgetUtil.convertPixelToDp(getContext(), radius);
            background.setCornerRadius(radius);
        }
    }

    @Override
    public void setBorderWidth() {
        BaseContext context = columnProps.getContext();
        if (context.hasProperty("itemBorderWidth")) {
            borderWidth = (int) context.getProperty("itemBorderWidth");
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), borderWidth);
        } else {
            // Without itemBorderWidth the stroke defaults to 2 converted units, so a border colour
            // alone still draws a visible outline.
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), 2f);
        }
    }

    @Override
    public void setContainerMargin() {
        WidgetUtil.setItemContainerMargin(getContext(),(LayoutParams)getLayoutParams(), this.columnProps);
    }

    @Override
    public void setContainerPadding() {
        WidgetUtil.setItemContainerPadding(getContext(), this.columnProps, this);
    }
}
