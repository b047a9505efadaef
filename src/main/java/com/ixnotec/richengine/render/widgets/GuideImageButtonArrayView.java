/*
 * Positions one image button among its siblings once it is attached to a parent. With an empty
 * style or the "outline" style, the button takes its inherited width and sits in a FlexboxLayout
 * row, gaining a left gap unless it is the parent's first child. Every other style expects a
 * LinearLayout parent and gains a top gap instead. The gap is set as a margin on the inherited
 * container's LinearLayout params.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideImageButtonArrayView extends GuideImageButtonView {

    public GuideImageButtonArrayView(Context context, PropsBase props) {
        super(context, props);

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getLayoutParams();
                        }
                    });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent cast must match the style: a parent of another type makes this throw
        // ClassCastException.
        if (TextUtils.isEmpty(imageButtonProps.getStyle())) {
            getLayoutParams().width = width;
            int left = 0;
            // Example: a button at index 2 in the flex row gets a left margin of
            // WidgetUtil.convertPixelToDp(context, 10), while the button at index 0 gets 0, so
            // gaps appear only between buttons.
            if (((FlexboxLayout) getParent()).indexOfChild(this) > 0) {
                left = WidgetUtil.convertPixelToDp(getContext(), 10);
            }
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageButtonViewContainer.getLayoutParams();
            layoutParams.setMargins(left, 0, 0, 0);
        } else {
            if (imageButtonProps.getStyle().equals("outline")) {
                getLayoutParams().width = width;
                int left = 0;
                if (((FlexboxLayout) getParent()).indexOfChild(this) > 0) {
                    left = WidgetUtil.convertPixelToDp(getContext(), 10);
                }
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageButtonViewContainer.getLayoutParams();
                layoutParams.setMargins(left, 0, 0, 0);
            } else {
                // Buttons with any other style stack vertically, so the first child gets no top
                // margin and each later one gets the converted 10.
                int top = 0;
                if (((LinearLayout) getParent()).indexOfChild(this) > 0) {
                    top = WidgetUtil.convertPixelToDp(getContext(), 10);
                }
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageButtonViewContainer.getLayoutParams();
                layoutParams.setMargins(0, top, 0, 0);
            }
        }
    }
}
