/*
 * Wraps one GuideButton in a vertical container inside a vertical LinearLayout, so the button's
 * chosen width can be applied to the container and the button centered. Enable and visibility
 * callbacks from the engine are passed straight to the inner button, which holds the guards and
 * the state. The background accessors also reach that same button.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideButtonView extends LinearLayout implements EnableStateHandler.OnEnabledStateListener, VisibilityHandler.OnVisibilityChangeListener {
    protected ButtonProps properties;
    protected final LinearLayout buttonContainer;
    protected GuideButton guideButton;

    /**
     * Create and add button to button container.
     *
     * @param context
     * @param properties
     */
    public GuideButtonView(Context context, PropsBase properties) {
        super(context);
        this.properties = (ButtonProps) properties;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);


        // The intermediate container lets onAttachedToWindow size and center the button without
        // touching this view's own layout params.
        buttonContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(buttonContainer);
        guideButton = new GuideButton(context, properties);
        buttonContainer.addView(guideButton);
        addView(buttonContainer);
        // Marked as styled straight away, because the inner button applies its own style in its
        // constructor.
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * method to return background of button
     *
     * @return Drawable
     */
    public Drawable getButtonBackGround() {
        // getCurrent on a GradientDrawable returns the drawable itself, so this is the
        // GuideButtonBackground unless setButtonBackground has replaced it.
        return guideButton.getBackground().getCurrent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach, after the inner button's style has chosen its width, so block styles
        // stretch the container to the parent and the others wrap it.
        buttonContainer.getLayoutParams().width = guideButton.width;
        ((LinearLayout.LayoutParams) buttonContainer.getLayoutParams()).gravity = Gravity.CENTER;
    }


    @Override
    public void onEnabledState() {
        guideButton.onEnabledState();
    }

    @Override
    public void onForceDisable() {

        guideButton.onForceDisable();
    }


    @Override
    public void onVisibilityChange() {

        guideButton.onVisibilityChange();
    }

    /**
     * method to set Background to  button element
     *
     * @param drawable
     */
    public void setButtonBackground(Drawable drawable) {
        guideButton.setBackground(drawable);
    }


    protected void setContainerLayoutParams() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


}
