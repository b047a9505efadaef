package com.ixnotec.richengine.render.containers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays short input fields side by side, sharing the width equally; its children are the fields.
 */
public class ShortInputContainer extends LinearLayout {

    public ShortInputContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        // Width 0 with weight 1 gives each field an equal share; three fields take a third each.
        // Only this addView overload sets the weight.
        super.addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
