/*
 * A text view for customer messages that can place an icon left of the text, applies a fixed
 * padding on all sides, and narrows itself to its widest line when its width is not fixed. The
 * constructor reads the BubbleChatLine attributes once for the icon and recycles them. onMeasure
 * measures a second time when the text needs less room than the first pass gave.
 */
package com.ixnotec.chatui.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;

/**
 * This class is used for showing the customer message text.
 *
 *
 */

public class CustomerTextView extends AppCompatTextView {

    /**
     * Initializes the icon resource and the padding
     * 
     * @param context
     * @param attrs
     */
    public CustomerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.styleable.BubbleChatLine);
        setIcon(typedArray);
        typedArray.recycle();
    }

    /**
     * Returns 0 for a layout with no lines.
     */
    private float getMaxLineWidth(Layout layout) {

        float maxLineWidth = 0;
        int numberoflines = layout.getLineCount();

        for (int lineNumber = 0; lineNumber < numberoflines; lineNumber++) {

            if (layout.getLineWidth(lineNumber) > maxLineWidth) {

                maxLineWidth = layout.getLineWidth(lineNumber);

            }
        }
        return maxLineWidth;
    }

    /**
     * This method sets the icon bitmap at left of the message bubble and the bubble padding
     * 
     * @param typedArray
     */

    private void setIcon(TypedArray typedArray) {

        if (shouldEnableIcon()) {

            // -1 stands for no customerIcon attribute, leaving the view without a drawable.
            int customerIconResourceId = typedArray.getResourceId(AppResources.styleable.BubbleChatLine_customerIcon, -1);

            if (hasIconResourceIdSet(customerIconResourceId)) {
                setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(customerIconResourceId), null,
                        null, null);
                int padding = (int) getResources().getDimension(AppResources.dimen.customer_bubble_compound_padding);
                this.setCompoundDrawablePadding(padding);
            }
        }
        // This padding is applied whether or not an icon was set.
        int padding = (int) getResources().getDimension(AppResources.dimen.customerBubblePadding);
        this.setPadding(padding, padding, padding, padding);

    }

    /**
     * The method sets the type face for the messages if required
     * 
     * @param typedArray
     */
    private void setTypeFace(TypedArray typedArray) {

        setTypeface(null, typedArray.getInt(AppResources.styleable.BubbleChatLine_customerTextStyle, Typeface.NORMAL));

    }

    private boolean shouldEnableIcon() {
        return getResources().getBoolean(AppResources.bool.useIconInBubbles);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass lays out the text so getLayout can report line widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {

            Layout layout = getLayout();

            // If layout is null just return
            if (layout == null) {
                return;
            }

            float maxwidth = getMaxLineWidth(layout);

            // Compound padding covers the padding plus any icon and its gap; for example, a widest
            // line of 212.3 pixels with 40 and 16 of compound padding gives 213 + 56 = 269.
            int width = (int) Math.ceil(maxwidth) + this.getCompoundPaddingLeft() + this.getCompoundPaddingRight();

            // Remeasuring only when the result is narrower avoids a needless second pass; AT_MOST
            // keeps the text within that width.
            if (width < this.getMeasuredWidth()) {

                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);

            }
        }
    }

    private boolean hasIconResourceIdSet(int iconResouceId) {
        return iconResouceId != -1;
    }

}
