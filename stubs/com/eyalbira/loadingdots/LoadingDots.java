// Stand-in for com.eyalbira.loadingdots.LoadingDots (an AAR, not served as a jar): three dots, without
// the jumping animation.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDots extends LinearLayout {
    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView dots = new TextView(context);
        dots.setText("\u2022 \u2022 \u2022");
        addView(dots);
    }
}
