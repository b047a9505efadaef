package com.talritro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * native list item container view.
 * apply style this view instead of base container.
 */

public class NativeLiContainer extends NativeContainerView {

    public NativeLiContainer(Context context) {
        super(context);
    }

    public NativeLiContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NativeLiContainer(ContextThemeWrapper w, AttributeSet attrs, int defStyle) {
        super(w, attrs, defStyle);
    }

}
