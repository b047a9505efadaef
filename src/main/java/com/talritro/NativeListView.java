/*
 * Vertical container holding the button items of a list whose entries are anchors. It sets the
 * vertical orientation again on top of its parent constructors and otherwise behaves as
 * NativeContainerView.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

class NativeListView extends NativeContainerView {
    public NativeListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NativeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);

    }

    public NativeListView(ContextThemeWrapper contextThemeWrapper, AttributeSet attrs, int defStyleAttr) {
        super(contextThemeWrapper, attrs, defStyleAttr);
        setOrientation(VERTICAL);

    }
}
