/*
 * Text view for the engine's HTML text runs. The constructor applies the bubble text style, using
 * the context-taking overload below API 23, and locale text direction from API 17. When its width
 * is not fixed, measuring shrinks the view to its widest laid-out line, so short messages do not
 * take the full available width.
 */
package com.talritro;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.R;

/**
 * Native html text view.
 * set native html text attributes.
 * estimate layout size in vertical or horizontal direction according to the rendered text.
 */
class NativeTextView extends androidx.appcompat.widget.AppCompatTextView {

    public NativeTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < 23) {
            super.setTextAppearance(context, R.style.NinaBubbleTextViewDefault_NinaBubbleTextView);
        } else {
            super.setTextAppearance(R.style.NinaBubbleTextViewDefault_NinaBubbleTextView);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            setTextDirection(View.TEXT_DIRECTION_LOCALE);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) { // width is not fixed, shrink to the widest line
            final Layout layout = this.getLayout();
            if (layout != null) {

                // Example: a widest line of 180.4 px plus 16 px of compound padding gives 197. If
                // the first pass measured 300, the view is measured again with at most 197, a
                // width the widest line already fits into.
                int width = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();

                if (width < getMeasuredWidth()) {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                }
            }
        }
    }

    /**
     * Returns the largest getLineWidth over all lines. The value has no padding in it; the caller
     * adds that.
     */
    private float getMaxLineWidth(final Layout layout) {
        float maxWidth = 0.0f;
        final int lines = layout.getLineCount();

        for (int i = 0; i < lines; i++) {
            final float width = layout.getLineWidth(i);
            if (width > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

}
