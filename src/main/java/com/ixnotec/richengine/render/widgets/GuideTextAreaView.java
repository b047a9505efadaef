package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.Gravity;

import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.TextAreaProps;

/**
 * A multi-line input ("TextArea") showing the number of rows its props ask for.
 */
public class GuideTextAreaView extends GuideInputView {

    public GuideTextAreaView(Context context, PropsBase props) {
        super(context, props);
        guideEditText.setSingleLine(false);
        // The text starts in the top corner on the reading side, not vertically centred.
        guideEditText.setGravity(Gravity.TOP | Gravity.START);
        // The props must be TextAreaProps. With 0 or fewer rows, the default height is kept.
        if (((TextAreaProps) props).getRows() > 0) {
            guideEditText.setLines(((TextAreaProps) props).getRows());
        }
    }
}
