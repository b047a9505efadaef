/*
 * Builds a vertical row that wraps each property set of the row's control in a LinearContainerView
 * holding the view DynamicView creates for it. Styling waits until the row is attached. At that
 * point the alignment becomes layout gravity. Then radius, fill, stroke width, stroke colour and
 * padding are applied. Radius, fill and stroke all edit one GradientDrawable that
 * setContainerBackground creates only when needed. The borderWidth field carries the converted
 * width from setBorderWidth to setBorderColor. A four-entry spaceAround array, if present,
 * replaces the padding last.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;

public class GuideRowView extends LinearLayout implements ItemContainerContext {

    /**
     * Supplies the control's child property sets, the alignment, the spaceAround array and the
     * style context read at attach time.
     */
    private final RowProps rowProps;
    /**
     * Holds the converted stroke width. It stays 0 until setBorderWidth runs, so setBorderColor
     * draws a zero-width stroke if it is called first.
     */
    private int borderWidth;

    public GuideRowView(Context context, RowProps props) {
        super(context);
        // The params are LinearLayout.LayoutParams, which the gravity and margin code later casts
        // getLayoutParams() to.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        this.rowProps = props;
        if (props.getControl() != null) {
            // Each property set gets its own wrapper, and the order of getProperties() becomes the
            // top-to-bottom order of the row.
            for (PropsBase eachProps : props.getControl().getProperties()) {
                LinearContainerView v1 = new LinearContainerView(context, eachProps);
                // If building or adding the child throws, the wrapper is never added and only a
                // log line remains. The row then omits that child and goes on with the rest.
                try {
                    View childView = DynamicView.getChildView(context, eachProps);
                    v1.getParentContainer().addView(childView);
                    this.addView(v1);
                } catch (Exception e) {
                    Log.e("@@@", "view not formed");
                }

            }
        }

    }

    @Override
    public void setBackgroundColor() {
        final BaseContext context = rowProps.getContext();

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // itemBackground must hold a valid colour string.
        if (context.hasProperty("itemBackground")) {
            setContainerBackground();
            // The cast works only if the background is a GradientDrawable, as the one from
            // getBasicOutlineBackgroundDrawable must be.
            GradientDrawable shape = (GradientDrawable) getBackground(); //assuming the background will have been initialized before
            shape.setColor(Color.parseColor((String) context.getProperty("itemBackground")));
        }

    }

    @Override
    public void setBorderColor() {
        final BaseContext context = rowProps.getContext();

        if (context.hasProperty("itemBorder")) {
            setContainerBackground();
            GradientDrawable shape = (GradientDrawable) getBackground(); //assuming the background will have been initialized before
            // Uses whatever borderWidth holds now, which is why setBorderWidth has to run before
            // this.
            shape.setStroke(borderWidth, Color.parseColor((String) context.getProperty("itemBorder")));
        }
    }


    @Override
    public void setBorderRadius() {
        final BaseContext context = rowProps.getContext();

        if (context.hasProperty("itemBorderRadius")) {
            setContainerBackground();
            GradientDrawable shape = (GradientDrawable) getBackground(); //assuming the background will have been initialized before
            // The property must be stored as an Integer; any other boxed type throws
            // ClassCastException here.
            int radius = (Integer) context.getProperty("itemBorderRadius");
            radius = WidgetUtil.convertPixelToDp(getContext(), radius);
            shape.setCornerRadius(radius);
        }
    }

    @Override
    public void setBorderWidth() {
        final BaseContext context = rowProps.getContext();
        if (context.hasProperty("itemBorderWidth")) {
            // Unboxes the property as an int, so it must also be stored as an Integer.
            borderWidth = (int) context.getProperty("itemBorderWidth");
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), borderWidth);
        } else {
            // When no width is configured, 2 is passed through the same conversion as a configured
            // width.
            borderWidth = WidgetUtil.convertPixelToDp(getContext(), 2.0F);
        }
    }

    /**
     * Creates the outline drawable only when the view has none yet. The radius, fill and stroke
     * setters therefore all change one shared drawable instead of each replacing it.
     */
    private void setContainerBackground() {
        if (getBackground() == null) {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }

    @Override
    public void setContainerMargin() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        WidgetUtil.setItemContainerMargin(getContext(), params, rowProps);
    }

    @Override
    public void setContainerPadding() {
        WidgetUtil.setItemContainerPadding(getContext(), rowProps, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //set Gravity for current object
        if (!TextUtils.isEmpty(rowProps.getAlignment())) {
            String alignment = rowProps.getAlignment();
            switch (alignment) {
                case "top":
                    ((LayoutParams) getLayoutParams()).gravity = Gravity.TOP;
                    break;
                case "bottom":
                    ((LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM;
                    break;
                case "middle":
                    ((LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
                    break;
            }
        }

        if (rowProps != null && rowProps.getContext() != null) {
            // Radius, fill and stroke all edit the same shared background; setBorderWidth runs
            // before setBorderColor so the stroke uses the configured width.
            setBorderRadius();
            setBackgroundColor();
            setBorderWidth();
            setBorderColor();
            setContainerPadding();
        }
        // Index 0 is top, 1 right, 2 bottom and 3 left, reordered into setPadding(left, top,
        // right, bottom). For example, {4, 8, 12, 16} gives left 16, top 4, right 8 and bottom 12
        // before conversion. Because it runs after setContainerPadding, it overrides that padding;
        // arrays of any other length are ignored.
        int[] directions = rowProps.getSpaceAround();
        if (directions != null && directions.length == 4) {
            this.setPadding(WidgetUtil.convertPixelToDp(getContext(), directions[3]),
                    WidgetUtil.convertPixelToDp(getContext(), directions[0]),
                    WidgetUtil.convertPixelToDp(getContext(), directions[1]),
                    WidgetUtil.convertPixelToDp(getContext(), directions[2]));
        }
    }
}
