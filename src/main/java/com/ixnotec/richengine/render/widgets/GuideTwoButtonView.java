/*
 * A GuideButton that, once attached inside a RelativeLayout, applies its stored width and
 * positions itself. An explicit alignment pins it left, right or centred in the parent; with no
 * alignment, each sibling after the first is chained to the right of the one before and the parent
 * centres the group. Relies on width and properties inherited from GuideButton.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideTwoButtonView extends GuideButton {

    public GuideTwoButtonView(Context context, PropsBase props) {
        super(context, props);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only RelativeLayout parameters are handled; other parents leave the view as laid out.
        // The width is copied unless it equals Integer.MIN_VALUE.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout parent = (RelativeLayout) getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (width != Integer.MIN_VALUE) {
                layoutParams.width = width;
            }
            setAlignment(parent, layoutParams);
        }
    }

    void setAlignment(RelativeLayout parent, RelativeLayout.LayoutParams layoutParams) {
        if (!TextUtils.isEmpty(properties.getAlignment())) {
            String alignment = properties.getAlignment();
            switch (alignment) {
                case "left":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    break;
                case "right":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    break;
                case "center":
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    break;
            }
        } else {
            // For children A, B, C: B goes right of A and C right of B, both set to WRAP_CONTENT,
            // and A and B get the WIDGET_ID_KEY tag. RIGHT_OF refers to ids, so the chain follows
            // each child's getId(). This view gets a 20 pixel left margin; with one child only the
            // gravity is set.
            if (parent.getChildCount() > 1) {
                for (int i = 1; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    View child2 = parent.getChildAt(i - 1);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.RIGHT_OF, child2.getId());
                    child2.setTag(AppResources.ViewIds.WIDGET_ID_KEY, true);
                }
                layoutParams.setMargins(20, 0, 0, 0);
            }
            parent.setGravity(Gravity.CENTER);
        }
    }
}
