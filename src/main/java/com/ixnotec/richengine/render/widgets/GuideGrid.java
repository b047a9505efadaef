package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, once expanded, measures to the full height of its cells, so it can sit in a
 * scrolling parent and show every day of the month.
 */
public class GuideGrid extends GridView {
    private boolean expanded;

    public GuideGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two
            // bits carry the mode. With AT_MOST, the grid measures all its rows instead of
            // scrolling.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            // Stores the full height in the layout params so the scrolling parent gives the grid
            // that height. Layout params must already be set.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
