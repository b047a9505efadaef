/*
 * Builds a select control as a vertical stack inside selectViewContainer, which is the only child
 * of this view. The stack holds an optional label, the error label, a container with the spinner,
 * and an optional help text. The constructor's order of calls sets this visual order. The error
 * label is added before spinnerContainer is attached, so it sits above the spinner. When the props
 * carry a validator, the engine's ErrorStateHandler pushes messages in through onErrorState.
 * Choosing a spinner item or hiding the view clears the error. Side margins and spinner padding
 * are applied when the view is attached.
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
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.ErrorStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SelectProps;

public class GuideSelectView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener, ErrorStateHandler.OnErrorStateListener {

    /**
     * Created on the first setErrorText call, which the constructor makes; later calls reuse it.
     */
    protected GuideTextView lblError;
    /**
     * The spinner whose error icon setErrorText toggles along with lblError.
     */
    private GuideSpinnerView guideSpinnerView;
    private SelectProps selectProps;
    private final LinearLayout selectViewContainer;
    private final LinearLayout spinnerContainer;

    public GuideSelectView(Context context, PropsBase props) {
        super(context);
        // Props passed to this view must be SelectProps, or the cast throws ClassCastException.
        selectProps = (SelectProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

        selectViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(selectViewContainer);
        spinnerContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(spinnerContainer);

        // Returns null when the props have no label, and the label styling below is then skipped.
        GuideTextView textLabel = setLabel(context);

        // Must run before setErrorText, which calls showErrorIcon on the spinner this creates.
        setSpinner(context);

        // Builds the error label hidden, because the message is null, and adds it to
        // selectViewContainer now, ahead of spinnerContainer.
        setErrorText(context, null);

        // Error messages are received only for controls that have a validator.
        if (selectProps.getValidator() != null) {
            props.getEngine().getErrorStateHandler().setOnErrorStateListener(this);
        }

        final BaseContext ctx = selectProps.getContext();
        if (ctx != null && textLabel != null) {
            if (ctx.hasProperty(BaseContext.TEXT_COLOR)) {
                textLabel.setTextColor(Color.parseColor((String) ctx.getProperty(BaseContext.TEXT_COLOR)));
            }
            setTextAlignment(textLabel, ctx);
            textLabel.setTextStyle(ctx);
            if (ctx.hasProperty(BaseContext.TEXT_SIZE)) {
                // The size must be stored as an Integer and is applied in scaled pixels.
                textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) ctx.getProperty(BaseContext.TEXT_SIZE));
            }
        }


        // Goes after the label and error label that are already added, so the spinner shows below
        // them.
        selectViewContainer.addView(spinnerContainer);


        setHelperText(context);

        this.addView(selectViewContainer);

        // Marks the view as already styled.
        setTag(AppResources.ViewIds.STYLE_LOADED, Boolean.TRUE);
    }


    private boolean checkCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, selectProps.getEngine());
    }

    private void setBorderProperties() {
        WidgetUtil.setBorderProperties(getContext(), guideSpinnerView, selectProps);
    }

    private void setMarginProperties() {
        // The cast expects selectViewContainer to carry LinearLayout.LayoutParams.
        WidgetUtil.setLeftRightMarginProperties(getContext(), (LinearLayout.LayoutParams) selectViewContainer.getLayoutParams(), selectProps);
    }

    private void setSelectControlProperties() {
        setMarginProperties();
    }

    private void setTextAlignment(GuideTextView textLabel, BaseContext ctx) {
        if (ctx.hasProperty(BaseContext.TEXT_ALIGNMENT)) {
            String alignment = (String) ctx.getProperty(BaseContext.TEXT_ALIGNMENT);
            // "center" and "right" map directly; any other string, "left" included, gives left
            // gravity.
            switch (alignment) {
                case "center":
                    textLabel.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    textLabel.setGravity(Gravity.RIGHT);
                    break;
                default:
                    textLabel.setGravity(Gravity.LEFT);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setSelectControlProperties();
        // A single converted unit of padding is applied equally to all four sides of the spinner.
        int padding = WidgetUtil.convertPixelToDp(getContext(), 1.0F);
        guideSpinnerView.setPadding(padding, padding, padding, padding);

    }

    @Override
    public void onEnabledState() {
    }

    @Override
    public void onForceDisable() {
    }

    @Override
    public void onVisibilityChange() {
    }

    public void setVisibilityState(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view, or one of its ancestors, with GONE clears the error so it does not come
        // back when the control is shown again.
        if (visibility == View.GONE) {
            setErrorText(getContext(), null);
        }
    }

    /**
     * Event received when the control is being error state
     *
     * @param controlId key for property id set
     * @param errorMsg  the provided error message or <code>null</code> if it has reverted from error state
     * @return <code>true</code> if the control reacts to the change,
     * <code>false</code> otherwise
     */
    @Override
    public boolean onErrorState(final String controlId, final String errorMsg) {

        // Ignores messages for other control ids and returns false for them.
        if (controlId.equals(selectProps.getId())) {
            setErrorText(getContext(), errorMsg);
            return true;
        } else {
            return false;
        }
    }

    protected void setErrorText(Context context, String errorMsg) {
        // This 10 is used as a raw pixel top margin, without conversion.
        int padding = 10;
        if (lblError == null) {
            lblError = new GuideTextView(context, null, AppResources.attr.GuideErrorStyle, errorMsg);
            selectViewContainer.addView(lblError);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblError.getLayoutParams();
            params.setMargins(0
                    , padding
                    , 0, 0);
        }
        // A null or empty message hides both the label and the spinner's error icon; any other
        // text shows both.
        if (TextUtils.isEmpty(errorMsg)) {
            guideSpinnerView.showErrorIcon(false);
            lblError.setVisibility(GONE);
        } else {
            guideSpinnerView.showErrorIcon(true);
            lblError.setVisibility(VISIBLE);
            lblError.setText(errorMsg);
        }
    }

    protected void setHelperText(Context context) {
        if (!TextUtils.isEmpty(selectProps.getHelpText())) {
            GuideTextView lblHelp = new GuideTextView(context, null, AppResources.attr.GuideHelpStyle, selectProps.getHelpText());
            selectViewContainer.addView(lblHelp);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblHelp.getLayoutParams();
            params.setMargins(0
                    , 0
                    , 0, 0);
        }
    }

    GuideTextView setLabel(Context context) {
        GuideTextView lblLabel;
        if (!TextUtils.isEmpty(selectProps.getLabel())) {

            lblLabel = new GuideTextView(context, selectProps.getLabel());
            selectViewContainer.addView(lblLabel);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblLabel.getLayoutParams();
            // A 20-pixel bottom margin keeps the label apart from the error label or spinner below
            // it.
            params.setMargins(0
                    , 0
                    , 0, 20);
            return lblLabel;
        }
        return null;
    }

    GuideSpinnerView setSpinner(Context context) {
        guideSpinnerView = new GuideSpinnerView(context, selectProps);
        // Picking any item clears an error that is showing.
        guideSpinnerView.setItemClick(new GuideSpinnerView.OnItemClick() {
            @Override
            public void onItemClick(View view) {
                setErrorText(getContext(), null);
            }
        });
        spinnerContainer.addView(guideSpinnerView);
        return guideSpinnerView;
    }
}
