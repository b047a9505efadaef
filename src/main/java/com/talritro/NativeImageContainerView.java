/*
 * Vertical container that wraps each image. As a separate class it lets the engine give images
 * their own style. Every constructor passes its arguments straight to NativeContainerView.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * native image container view.
 * apply style this view instead of base container.
 */

public class NativeImageContainerView extends NativeContainerView {

    public NativeImageContainerView(Context context) {
        super(context);
    }

    public NativeImageContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NativeImageContainerView(ContextThemeWrapper w, AttributeSet attrs, int defStyle) {
        super(w, attrs, defStyle);
    }

}
