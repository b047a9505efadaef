/*
 * Variant of GuideButtonView for grouped buttons. After the base class sizes its inner container,
 * this view sets its own width and margins according to its parent type and style. Unstyled and
 * "outline" buttons take the inner button's width and flex margins. Other styles get a top gap
 * inside a LinearContainerView, or flex margins otherwise.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideButtonArrayView extends GuideButtonView {
    private final Context context;

    public GuideButtonArrayView(Context context, PropsBase properties) {
        super(context, properties);
        this.context = context;

    }

    /**
     * Requires a FlexboxLayout parent. The first child gets the given margin on its left and each
     * later child gets 10 converted through WidgetUtil; for example, with an argument of 0, index
     * 0 gets no gap and index 2 gets the converted 10.
     */
    private void setFlexMargin(int margin) {
        int left = margin;

        if (((FlexboxLayout) getParent()).indexOfChild(this) > 0) {
            left = WidgetUtil.convertPixelToDp(context, 10);
        }
        ((FlexboxLayout.LayoutParams) getLayoutParams()).setMargins(left, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        String style = properties.getStyle();
        if (TextUtils.isEmpty(style) || style.equals("outline")) {
            getLayoutParams().width = guideButton.width;
            setFlexMargin(0);
            return;
        }

        if (getParent() instanceof LinearContainerView) {
            int top = 0;
            // Every child after the first in a linear container gets a top margin of 10 converted
            // through WidgetUtil, and the first sits flush.
            if (((LinearLayout) getParent()).indexOfChild(this) > 0) {
                top = WidgetUtil.convertPixelToDp(context, 10);
            }
            ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, top, 0, 0);
        } else {
            setFlexMargin(0);
        }


    }
}
