package com.ixnotec.richengine.render.widgets;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * A short input field ("ShortInput"), such as a date field; several share a ShortInputContainer.
 */
public class GuideShortInputView extends GuideInputView {

    /**
     * Behaves exactly as GuideInputView; only the type differs.
     */
    public GuideShortInputView(Context context, PropsBase props) {
        super(context, props);
    }
}
