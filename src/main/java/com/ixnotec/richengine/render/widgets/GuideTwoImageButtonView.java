/*
 * Sizes and places an image-button widget so it wraps its content and sits beside its sibling
 * widgets inside a RelativeLayout or LinearLayout parent. The constructor gives the view a
 * generated id and shrinks its containers to wrap content. It then registers a one-shot layout
 * listener that copies a RelativeLayout parent's height onto this view. Once the view is attached,
 * placement depends on the parent type: RelativeLayout parents get width, alignment and
 * vertical-centering rules through setAlignment, while LinearLayout parents add a top margin to
 * each child after the first.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideTwoImageButtonView extends GuideImageButtonView {

    public GuideTwoImageButtonView(Context context, PropsBase properties) {
        super(context, properties);
        // A generated id is needed because setAlignment chains siblings with RIGHT_OF rules that
        // refer to the previous child's id.
        this.setId(WidgetUtil.generateViewId());
        getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageButtonViewContainer.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mainContainer.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageButtonViewContainer.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        imageButtonViewContainer.setGravity(Gravity.CENTER_VERTICAL);

        setTag(AppResources.ViewIds.STYLE_LOADED,true);
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the height copy run only on the first
                    // global layout, although requestLayout below triggers further layout passes.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int itemHeight = 0;
                    if (getParent() instanceof RelativeLayout) {
                        RelativeLayout parent = (RelativeLayout) getParent();
                        itemHeight = parent.getHeight();
                        getLayoutParams().height = itemHeight;
                        requestLayout();
                    }

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout parent = (RelativeLayout) this.getParent();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // The stored width is applied unless it equals Integer.MIN_VALUE, in which case the
            // params keep their current width.
            if (this.width != Integer.MIN_VALUE)
                params.width = this.width;
            setAlignment(parent, params);
            // The value -1 is RelativeLayout.TRUE, which switches the rule on.
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        } else {
            // Any params other than RelativeLayout's lead here, and this cast requires the parent
            // to be a LinearLayout.
            LinearLayout parent = (LinearLayout) this.getParent();
            int childIndex = parent.indexOfChild(this);
            if (childIndex > 0) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageButtonViewContainer.getLayoutParams();
                imageParams.setMargins(0, WidgetUtil.convertPixelToDp(getContext(), 10.0F), 0, 0);
            }
        }
    }

    void setAlignment(RelativeLayout layout, RelativeLayout.LayoutParams params) {
        // An alignment of left, right or center maps to one parent-relative rule; any other
        // non-empty value adds no rule and leaves the parent's gravity unchanged.
        if (!TextUtils.isEmpty(imageButtonProps.getAlignment())) {
            String alignment = imageButtonProps.getAlignment();

            switch (alignment) {
                case "left":
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    break;
                case "right":
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    break;
                case "center":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    break;
            }
        } else {
            // With no alignment, the siblings are chained left to right: for children A, B and C,
            // B goes right of A and C goes right of B, both wrap their width, and A and B get the
            // WIDGET_ID_KEY tag.
            if (layout.getChildCount() > 1) {
                for (int i = 1; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    View preChild = layout.getChildAt(i - 1);
                    RelativeLayout.LayoutParams preParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    preParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    preParams.addRule(RelativeLayout.RIGHT_OF, preChild.getId());
                    preChild.setTag(AppResources.ViewIds.WIDGET_ID_KEY, true);
                }

                // This margin is 20 raw pixels, unlike the convertPixelToDp margin used for
                // LinearLayout parents.
                params.setMargins(20, 0, 0, 0);
            }

            layout.setGravity(Gravity.CENTER);
        }
    }

}
