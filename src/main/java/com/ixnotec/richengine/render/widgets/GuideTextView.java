/*
 * Text label that takes its default style from the GuideLabelStyle theme attribute and can change
 * its typeface style from a BaseContext's TEXT_STYLE property.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;

public class GuideTextView extends AppCompatTextView {

    /**
     * Passes null attributes, so the label's look comes from the GuideLabelStyle theme attribute
     * set by the next constructor.
     */
    public GuideTextView(Context context, String message) {
        this(context, null, message);
    }

    public GuideTextView(Context context, AttributeSet attrs, String message) {
        this(context, attrs, AppResources.attr.GuideLabelStyle, message);
    }

    /**
     * All constructors end here, where the message becomes the text after the style is applied.
     */
    public GuideTextView(Context context, AttributeSet attrs, int defStyleAttr, String message) {
        super(context, attrs, defStyleAttr);
        setText(message);
    }

    /**
     * Handles "italic", "bold" and "normal"; other values or a missing property leave the typeface
     * as it is. The current typeface family is kept and only its style changes.
     */
    public void setTextStyle(BaseContext context) {
        if (context.hasProperty(BaseContext.TEXT_STYLE)) {
            String textStyle = (String) context.getProperty(BaseContext.TEXT_STYLE);
            switch(textStyle) {
                case "italic":
                    this.setTypeface(this.getTypeface(), Typeface.ITALIC);
                    break;
                case "bold":
                    this.setTypeface(this.getTypeface(), Typeface.BOLD);
                    break;
                case "normal":
                    this.setTypeface(this.getTypeface(), Typeface.NORMAL);
                    break;
            }
        }
    }
}
