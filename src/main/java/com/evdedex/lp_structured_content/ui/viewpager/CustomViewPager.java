package com.evdedex.lp_structured_content.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * This view pager takes children heights into account and wraps its height to the tallest child.
 * In contrast, the default viewpager does not have such definition.
 *
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only a non-exact height is recomputed. An EXACTLY spec passes through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // super has to be called in the beginning so the child views can be initialized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            int previewSideGuideLineMargin = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // getAdapter() must be set once children exist. Each child gets the content width
                // times its page-width fraction, e.g. (1000 - 20 - 20) × 0.8 = 768.
                float currentScreenSizeModifier = getAdapter().getPageWidth(i);
                previewSideGuideLineMargin = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)((previewSideGuideLineMargin * currentScreenSizeModifier)), MeasureSpec.getMode(widthMeasureSpec));
                // UNSPECIFIED lets each child report its natural height.
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            // The final measure pass pins the pager to the tallest child.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
