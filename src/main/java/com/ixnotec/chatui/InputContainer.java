/*
 * Layout wrapping the chat input that restyles its own state-list background from the
 * CustomerTextInput attribute set. Stroke, corner radius and fill colour are applied to the first
 * state's GradientDrawable, and padding grows by the border size so that children sit inside the
 * border. Styling happens only when the background is a StateListDrawable, and the one-argument
 * constructor skips it.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ixnotec.chat.R;

public class InputContainer extends RelativeLayout {

    private int color;
    private float borderRadius;
    private int borderColor;
    private float borderWidth;

    public InputContainer(Context context) {
        super(context);
    }

    public InputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Scales by densityDpi/160; for example, 2dp on a 480 dpi screen is 2 × 3 = 6 px.
     */
    protected static float convertDpToPixel (float dp, Context context){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public InputContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomerTextInput);

        //Background state support for container
        Drawable drawable = getBackground();

        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateDrawable = (StateListDrawable)drawable;
            DrawableContainer.DrawableContainerState containerState =
                    (DrawableContainer.DrawableContainerState)stateDrawable.getConstantState();

            Drawable[] children = containerState.getChildren();
            // Only the first state drawable is restyled, and it must be a GradientDrawable or the
            // cast fails. Other states keep their resource styling.
            GradientDrawable gradietDrawable = (GradientDrawable)children[0];

            borderColor = typedArray.getColor(R.styleable.CustomerTextInput_inputBorderColor, -1);

            // The padding grows by the border size, 2dp by default, even when no border colour is
            // given.
            int inputBorderSize = (int) typedArray.getDimension(R.styleable.CustomerTextInput_inputBorderSize, convertDpToPixel(2,getContext()));
            setPadding(getPaddingLeft() + inputBorderSize, getPaddingTop() + inputBorderSize,
                    getPaddingRight() + inputBorderSize, getPaddingBottom() + inputBorderSize);

            if(borderColor!= -1) {
                gradietDrawable.setStroke(inputBorderSize, borderColor);
            }

            borderRadius = typedArray.getDimension(R.styleable.CustomerTextInput_inputBorderRadius, -1);
            if(borderRadius != -1){
                gradietDrawable.setCornerRadius(borderRadius);
            }
            color = typedArray.getColor(R.styleable.CustomerTextInput_inputBackgroundColor, -1);
            if(color != -1){
                gradietDrawable.setColor(color);
            }
        }
    }

    /**
     * Looks up a drawable by name in the app's package and ignores unknown names, which resolve to
     * id 0. The new background does not get the styling that init applied.
     */
    public void setResourceIdentifier(String drawableName) {
        int resId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
        if(resId != 0) {
            setBackgroundResource(resId);
        }
    }
}
