/*
 * Rebuilds a GuideButtonBackground's border from the button's style context. The border,
 * borderRadius and borderWidth properties override the color, corner radius and width. Missing
 * ones fall back to what the drawable already holds, or to a radius of 4. GuideButton calls
 * updateBorderContext once, after its style has been applied.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;

import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

class GuideButtonUtil {
    protected ButtonProps properties;
    private float cornerRadius;
    private int borderColor;
    private int borderWidth;

    private final Context context;

    public GuideButtonUtil(Context context, PropsBase properties) {
        this.context = context;
        this.properties = (ButtonProps) properties;

    }


    private int getBorderColor(GuideButton.GuideButtonBackground drawable) {
        if (properties.getContext().hasProperty("border")) {
            // The border property must be a color string that Color.parseColor accepts; otherwise
            // it throws IllegalArgumentException.
            return Color.parseColor((String) properties.getContext().getProperty("border"));
        } else return drawable.getBorderColor();
    }

    private float getCornerRadius(GuideButton.GuideButtonBackground drawable) {
        if (properties.getContext().hasProperty("borderRadius")) {
            // The stored value is cast straight to int, so it must be an Integer.
            int val = (int) properties.getContext().getProperty("borderRadius");
            return WidgetUtil.convertPixelToDp(context, val);
        } else return WidgetUtil.convertPixelToDp(context, 4);
    }

    public int getBorderWidth(GuideButton.GuideButtonBackground drawable) {
        if (properties.getContext().hasProperty("borderWidth")) {
            int val = (int) properties.getContext().getProperty("borderWidth");
            return WidgetUtil.convertPixelToDp(context, val);
        } else
            return drawable.getBorderWidth();
    }


    /**
     * Applies one radius to every corner, replacing the per-corner radii set in the background's
     * constructor. For example, with no border properties after a filled style, the stroke is
     * redrawn in the fill color at the width the drawable stored.
     */
    public void updateBorderContext(GuideButton.GuideButtonBackground drawable) {
        cornerRadius = getCornerRadius(drawable);
        borderWidth = getBorderWidth(drawable);
        borderColor = getBorderColor(drawable);


        ((GuideButton.GuideButtonBackground) drawable.mutate()).setStroke(borderWidth, borderColor);
        ((GuideButton.GuideButtonBackground) drawable.mutate()).setCornerRadius(cornerRadius);

    }
}
