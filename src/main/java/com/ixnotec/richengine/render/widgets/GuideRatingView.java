/*
 * Shows a star rating bar inflated from a layout, with an optional label and an error line in a
 * vertical container. The star count and the maximum both equal the field count, so the rating
 * equals the number of filled stars. A change stores the rating as an int, clears the error and
 * fires the props' event. Force-disabled props leave the bar disabled, with no listener and no
 * registrations. When the view goes GONE, the error is cleared, the props are reset and the
 * default rating is applied again.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.ErrorStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RatingProps;

public class GuideRatingView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener, ErrorStateHandler.OnErrorStateListener {
    private final LinearLayout ratingViewContainer;
    private GuideTextView lblError;
    private RatingProps ratingProps;
    private RatingBar ratingBar;

    public GuideRatingView(Context context, PropsBase properties) {
        super(context);

        this.ratingProps = (RatingProps) properties;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        ratingViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(ratingViewContainer);

        //set the label
        setLabel(context);

        View rateWidget = View.inflate(context, AppResources.layout.rating_view, null);

        ratingBar = (RatingBar) rateWidget.findViewById(AppResources.ViewIds.ratingBar);
        // Setting numStars and max to the same field count keeps the rating and the star count on
        // one scale. For example, 5 fields give 5 stars and a maximum of 5.
        ratingBar.setNumStars(ratingProps.getFieldCount());
        ratingBar.setMax(ratingProps.getFieldCount());
        // The default is set before the listener is attached, so the initial rating is neither
        // stored nor fired as an event.
        setDefaultRating();

        if(ratingProps.isForceDisable())
            ratingBar.setEnabled(false);
        else {

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar arg0, float fRating, boolean fromUser) {
                    // The float is truncated, so a half-step value such as 3.5 is stored as 3.
                    ratingProps.setSelectedRating((int) fRating);
                    setErrorText(null, null);

                    if (ratingProps.getEvent() != null) {
                        GlobalBus.fireEvent(ratingProps.getEvent(), ratingProps.getEngine());
                    }
                }
            });

            if (properties.getValidator() != null) {
                properties.getEngine().getErrorStateHandler().setOnErrorStateListener(this);
            }

            // The view registers for submit events only when it is not force-disabled.
            properties.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
        }

        ratingViewContainer.addView(rateWidget);
        // The error label is created after the rating widget so that it sits below it. Later calls
        // with a null context rely on it already existing.
        setErrorText(context, null);
        addView(ratingViewContainer);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    private boolean checkCondition(String condition){
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, ratingProps.getEngine());
    }

    @Override
    public boolean onErrorState(String id, String msg) {

        // Handles only errors whose id matches this widget and reports whether it did.
        if(id.equals(ratingProps.getId())) {
            setErrorText(getContext(), msg);
            return true;
        }

        return false;
    }

    @Override
    public void onForceDisable(){
        ratingProps.setForceDisable(true);
        ratingBar.setEnabled(false);
        // Removing the listener means later rating changes no longer update the props or fire
        // events.
        ratingBar.setOnRatingBarChangeListener(null);
    }
    @Override
    public void onEnabledState() {
    }

    @Override
    public void onVisibilityChange() {

        // Visibility follows the visible guard, evaluated by EngineManager each time the handler
        // calls this method.
        setVisibilityState(checkCondition(ratingProps.getVisible().getGuard()));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if(visibility == View.GONE) {

            setErrorText(null, null);
            ratingProps.reset();
            // If the listener is still attached, it runs for this programmatic change too, because
            // it ignores fromUser. It stores the default rating and fires the event.
            setDefaultRating();
        }
    }

    public void setDefaultRating() {

        ratingBar.setRating(ratingProps.getDefaultRating());
    }

    protected void setErrorText(Context context, String msg) {

        // The label is created lazily, once. A null or empty message hides it, and any other
        // message shows it.
        if (lblError == null) {
            lblError = new GuideTextView(context, null, AppResources.attr.GuideErrorStyle, msg);
            ratingViewContainer.addView(lblError);
            ((LinearLayout.LayoutParams) lblError.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        if (TextUtils.isEmpty(msg)) {
            lblError.setVisibility(View.GONE);
        } else {
            lblError.setVisibility(View.VISIBLE);
            lblError.setText(msg);
        }
    }

    GuideTextView setLabel(Context context) {

        // Only a null label is skipped, so an empty string still produces a label view. WidgetUtil
        // adds the label into the container.
        if (ratingProps.getLabel() == null)
            return null;

        GuideTextView label = WidgetUtil.setLabel(context, ratingViewContainer, ratingProps.getLabel());
        label.setGravity(Gravity.LEFT);

        return label;
    }

    public void setVisibilityState(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
