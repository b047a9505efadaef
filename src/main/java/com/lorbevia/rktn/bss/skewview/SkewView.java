package com.lorbevia.rktn.bss.skewview;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * A view container that draws its children skewed by the factors set from JavaScript.
 */
public class SkewView extends ReactViewGroup {

    private float skewX;

    private float skewY;

    public SkewView(final Context context) {
        super(context);
    }

    public void setSkewX(final float skewX) {
        this.skewX = skewX;
        // invalidate() asks for a redraw, so a new factor shows at once. Both factors start at 0,
        // which means no skew.
        invalidate();
    }

    public void setSkewY(final float skewY) {
        this.skewY = skewY;
        invalidate();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // save and restore keep the skew to this view's children; without restore it would carry
        // over to whatever draws next on the canvas.
        canvas.save();
        canvas.skew(skewX, skewY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
