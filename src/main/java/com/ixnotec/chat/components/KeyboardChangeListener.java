package com.ixnotec.chat.components;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible area and tells the listener when the soft keyboard appears
 * (the visible height shrinks by more than a quarter) or goes.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean isShown);
    }

    private final View root;
    private OnKeyboardVisibilityListener listener;
    private boolean shown;

    public KeyboardChangeListener(Activity activity) {
        root = activity.getWindow().getDecorView();
        // Registers at construction; call removeLayoutChangeListener when done, or the listener
        // stays attached to the window's view tree.
        addLayoutChangeListener();
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void addLayoutChangeListener() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void removeLayoutChangeListener() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // E.g. root 2000 px, visible 1400: 600 > 500, so shown. Zero height before layout counts
        // as hidden.
        boolean nowShown = height > 0 && height - visible.height() > height / 4;
        // Reports only changes, not every layout pass.
        if (nowShown != shown) {
            shown = nowShown;
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(nowShown);
            }
        }
    }
}
