/*
 * Shows subtitle text taken from the node's properties, styled through the GuideSubTitleStyle
 * theme attribute.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SubTitleProps;

public class SubTitleView extends AppCompatTextView {

    public SubTitleView(Context context, PropsBase properties) {
        this(context, null, properties);
    }

    public SubTitleView(Context context, AttributeSet attrs, PropsBase properties) {
        this(context, attrs, 0, properties);
    }

    public SubTitleView(Context context, AttributeSet attrs, int defStyleAttr, PropsBase properties) {
        // The two shorter constructors delegate here. The properties must be SubTitleProps or the
        // cast throws ClassCastException, and super receives the GuideSubTitleStyle attribute as
        // its default style.
        super(context, attrs, AppResources.attr.GuideSubTitleStyle);
        SubTitleProps subTitleProps = (SubTitleProps) properties;
        this.setText(subTitleProps.getText());
    }
}
