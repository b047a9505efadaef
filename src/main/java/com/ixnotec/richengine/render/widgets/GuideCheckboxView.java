/*
 * Wraps a GuideCheckView in a vertical container with an optional styled label above it, and a
 * hidden error label and an optional help text below it. Children are added to the container in
 * constructor call order: label, check view, error label, help text. When the props have a
 * validator, the view listens to the engine's error-state handler. It shows a message only for
 * errors whose id matches its props. Clicking any box, or the view becoming GONE, clears the
 * message. Label colour, weight, size and alignment come from the props' BaseContext.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.ErrorStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.CheckBoxProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideCheckboxView extends LinearLayout implements
        VisibilityHandler.OnVisibilityChangeListener,
        EnableStateHandler.OnEnabledStateListener,
        ErrorStateHandler.OnErrorStateListener {
    /**
     * Holds every child and is the only direct child of this view.
     */
    private final LinearLayout checkBoxViewContainer;
    /**
     * Created on the first setErrorText call; after that it is only shown, hidden or given new
     * text.
     */
    protected GuideTextView lblError;
    private CheckBoxProps checkBoxProps;
    private GuideCheckView guideCheckView;

    public GuideCheckboxView(Context context, PropsBase properties) {
        super(context);
        this.checkBoxProps = (CheckBoxProps) properties;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        checkBoxViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(checkBoxViewContainer);
        GuideTextView label = setLabel(context);
        // Must run before setErrorText, which calls guideCheckView.showCheckError.
        guideCheckView = setCheckbox(context);
        // A null message creates the error label hidden, which is why later calls may pass a null
        // context.
        setErrorText(context, null);
        if (checkBoxProps.getValidator() != null)
            properties.getEngine().getErrorStateHandler().setOnErrorStateListener(this);

        setHelperText(context);

        BaseContext baseContext = checkBoxProps.getContext();
        // Styling applies only when a label was created, that is, when the props label is
        // non-empty.
        if (baseContext != null && label != null) {
            //set Color
            if (baseContext.hasProperty(BaseContext.TEXT_COLOR))
                label.setTextColor(Color.parseColor((String) baseContext.getProperty(BaseContext.TEXT_COLOR)));

            //set Weight and Style
            label.setTextStyle(baseContext);

            //set font size
            if (baseContext.hasProperty(BaseContext.TEXT_SIZE))
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) baseContext.getProperty(BaseContext.TEXT_SIZE));

            //set Alignment
            setTextAlignment(label, baseContext);
        }

        addView(checkBoxViewContainer);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    private void setTextAlignment(GuideTextView textView, BaseContext baseContext) {
        if (baseContext.hasProperty(BaseContext.TEXT_ALIGNMENT)) {
            String textAlignment = (String) baseContext.getProperty(BaseContext.TEXT_ALIGNMENT);
            // Unknown values go to default, which falls into the left case; for example "justify"
            // gives Gravity.LEFT.
            switch (textAlignment) {
                default:
                case "left":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    textView.setGravity(Gravity.CENTER);
                    break;

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onErrorState(String id, String error) {
        // Claims only errors for this control. An error for id "a" returns true here when the
        // props id is "a". A view whose props id is "b" returns false and stays unchanged.
        if (id.equals(checkBoxProps.getId())) {
            setErrorText(getContext(), error);
            return true;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Clears any shown error on GONE so the message is hidden when the view is shown again.
        if (visibility == GONE) {
            setErrorText(null, null);
        }
    }

    GuideCheckView setCheckbox(Context context) {
        guideCheckView = new GuideCheckView(context, checkBoxProps);
        // Each box click hides the error label here before GuideCheckView stores the item state
        // and fires its event.
        guideCheckView.setItemClick(new GuideCheckView.OnItemClick() {
            @Override
            public void onItemClick(View view) {
                setErrorText(null, null);
            }
        });
        checkBoxViewContainer.addView(guideCheckView);
        return guideCheckView;
    }

    protected void setErrorText(Context context, String msg) {
        if (lblError == null) {
            // The margin cast below relies on addView having assigned LinearLayout params to the
            // new label.
            lblError = new GuideTextView(context, null, AppResources.attr.GuideErrorStyle, msg);
            checkBoxViewContainer.addView(lblError);
            ((LinearLayout.LayoutParams) lblError.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        // Null and empty strings both hide the label and restore the default tint. Any other text
        // shows the label and switches the boxes to the error tint.
        if (TextUtils.isEmpty(msg)) {
            lblError.setVisibility(GONE);
            guideCheckView.showCheckError(false);
        } else {
            lblError.setVisibility(VISIBLE);
            lblError.setText(msg);
            guideCheckView.showCheckError(true);
        }
    }

    protected void setHelperText(Context context) {
        // Added only for non-empty help text, after the error label, with all margins zero.
        if (!TextUtils.isEmpty(checkBoxProps.getHelpText())) {
            GuideTextView helpText = new GuideTextView(context, null, AppResources.attr.GuideHelpStyle, checkBoxProps.getHelpText());
            checkBoxViewContainer.addView(helpText);
            ((LinearLayout.LayoutParams) helpText.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    GuideTextView setLabel(Context context) {
        // Returns null for an empty label so the constructor skips styling. A created label gets a
        // bottom margin of 20.
        if (!TextUtils.isEmpty(checkBoxProps.getLabel())) {
            GuideTextView label = new GuideTextView(context, checkBoxProps.getLabel());
            checkBoxViewContainer.addView(label);
            ((LinearLayout.LayoutParams) label.getLayoutParams()).setMargins(0, 0, 0, 20);
            return label;
        }

        return null;
    }

    /**
     * Left empty because the inner GuideCheckView registers with the enable-state handler itself
     * and applies enable and force-disable to its boxes.
     */
    @Override
    public void onEnabledState() {

    }

    @Override
    public void onForceDisable() {

    }

    /**
     * Left empty; visibility is applied through setVisibilityState instead.
     */
    @Override
    public void onVisibilityChange() {

    }

    public void setVisibilityState(boolean visibilityState) {
        setVisibility(visibilityState ? VISIBLE : GONE);
    }
}
