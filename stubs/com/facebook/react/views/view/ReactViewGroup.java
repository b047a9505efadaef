// Stand-in for React Native's com.facebook.react.views.view.ReactViewGroup: the plain container view
// (<View> in JS), laying its children out at their own bounds.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the full bounds here; React Native's onLayout does nothing.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
