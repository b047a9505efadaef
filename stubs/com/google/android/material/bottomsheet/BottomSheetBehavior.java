// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components, an AAR): holds the
// sheet's state and flags for the sheet view; nothing drags here.
package com.google.android.material.bottomsheet;

import android.view.View;

import com.google.android.material.R;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private int state = STATE_COLLAPSED;
    private boolean skipCollapsed;
    private boolean hideable;

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        // Made and kept on the tag, unlike Material, which throws when no such behavior is set.
        Object behavior = view.getTag(R.id.design_bottom_sheet);
        if (behavior == null) {
            behavior = new BottomSheetBehavior<V>();
            view.setTag(R.id.design_bottom_sheet, behavior);
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }
}
