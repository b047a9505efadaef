/*
 * Text view that uses the GuideAlertInfoStyle theme attribute and shows the text of a
 * HeadingProps.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideAlertView extends AppCompatTextView {

    public GuideAlertView(Context context, PropsBase props) {
       this(context, null, props);
    }

    public GuideAlertView(Context context, AttributeSet attrs, PropsBase props) {
        this(context, attrs, 0, props);
    }

    /**
     * The super call always uses GuideAlertInfoStyle whatever defStyleAttr holds, and props must
     * be a HeadingProps or the cast throws.
     */
    public GuideAlertView(Context context, AttributeSet attrs, int defStyleAttr, PropsBase props) {
        super(context, attrs, AppResources.attr.GuideAlertInfoStyle);
        setText(((HeadingProps)props).getText());
    }
}
