/*
 * Vertical LinearLayout that the engine uses as its root container and as the base of its styled
 * image, item and list containers. Each constructor forces vertical orientation. The four-argument
 * one passes a style resource and needs API 21, while the theme-wrapper one serves older versions.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Linear layout with vertical orientation
 * crated to override default style attributes.
 */
class NativeContainerView extends LinearLayout {

    public NativeContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NativeContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
    }

    public NativeContainerView(ContextThemeWrapper contextThemeWrapper, AttributeSet attrs, int defStyleAttr) {
        super(contextThemeWrapper, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

}
