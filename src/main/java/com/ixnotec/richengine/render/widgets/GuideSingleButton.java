package com.ixnotec.richengine.render.widgets;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * A control that holds one button alone ("OneButton").
 */
public class GuideSingleButton extends GuideButtonView {

    /**
     * Behaves exactly as GuideButtonView; only the type differs.
     */
    public GuideSingleButton(Context context, PropsBase properties) {
        super(context, properties);
    }
}
