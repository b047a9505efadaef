/*
 * Builds a vertical form input from InputProps by stacking an optional label, an edit field, an
 * error line and an optional help line in an inner container, which is then added to this view.
 * The constructor creates the pieces in that order, so the order of its calls fixes their order on
 * screen. Border, margin and padding are applied in onAttachedToWindow rather than in the
 * constructor. Validation errors arrive through onErrorState and are shown only for a matching id;
 * typing in the field or the view going GONE clears them. Visibility follows a guard expression
 * that the engine evaluates.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.ixnotec.richengine.store.nodestore.controls.InputProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideInputView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener,
        EnableStateHandler.OnEnabledStateListener, ErrorStateHandler.OnErrorStateListener {
    protected InputProps inputProps;
    /**
     * Created on the first setErrorText call; the constructor makes that call, so later calls can
     * pass a null Context.
     */
    protected GuideTextView lblError;
    protected GuideEditText guideEditText;
    protected LinearLayout inputViewContainer;

    /**
     * Leaves inputProps and every child view null; only the two-argument constructor builds the
     * widget.
     */
    public GuideInputView(Context context) {
        super(context);
    }

    private boolean checkCondition(String actionExpr) {
        // Evaluates the expression against the engine that owns these props, so a guard is always
        // resolved within its own conversation state.
        return EngineManager.getEngineManager().evaluateLogicalExpression(actionExpr, inputProps.getEngine());
    }

    private void setBorderProperties() {
        WidgetUtil.setBorderProperties(getContext(), guideEditText, inputProps);
    }

    private void setControlContextProperties() {
        setBorderProperties();
        setMarginProperties();
    }

    private void setInputBackground() {
        if (inputViewContainer.getBackground() == null) {
            inputViewContainer.setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext()
                                                                                                  .getResources
                                                                                                          ()));
            inputViewContainer.setPadding(25, 20, 25, 20);
        }
    }

    private void setMarginProperties() {
        // The cast to LinearLayout.LayoutParams holds because the edit field has already been
        // added to inputViewContainer, which is a LinearLayout.
        WidgetUtil.setLeftRightMarginProperties(getContext(), (LayoutParams) guideEditText.getLayoutParams(),
                                                inputProps);
    }

    /**
     * "center" and "right" get their own gravity; any other value, "left" included, falls back to
     * LEFT. When the property is absent the gravity is left as it was. The value is cast to
     * String, so it must be stored as one.
     */
    private void setTextAlignment(GuideTextView view, BaseContext context) {
        if (context.hasProperty(BaseContext.TEXT_ALIGNMENT)) {
            String textAlignment = (String) context.getProperty(BaseContext.TEXT_ALIGNMENT);
            switch (textAlignment) {
                case "center":
                    view.setGravity(Gravity.CENTER);
                    break;

                case "right":
                    view.setGravity(Gravity.RIGHT);
                    break;

                default:
                    view.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Border and margins are reapplied on each attach, and the padding is set after them; the
        // 5.0f goes through WidgetUtil.convertPixelToDp before use.
        setControlContextProperties();
        int padding5 = WidgetUtil.convertPixelToDp(this.getContext(), 5.0f);
        this.guideEditText.setPadding(padding5, padding5, padding5, padding5);
    }

    @Override
    public void onEnabledState() {
        guideEditText.onEnabledState();
    }

    @Override
    public boolean onErrorState(String id, String msg) {

        // Returns true only when the error's id matches this input's props id, and shows the
        // message in that case; for any other id nothing changes.
        if (id.equals(inputProps.getId())) {
            setErrorText(getContext(), msg);
            return true;
        }
        return false;
    }

    @Override
    public void onForceDisable() {
        guideEditText.onForceDisable();
    }

    @Override
    public void onVisibilityChange() {
        // Re-evaluates the guard each time its trigger fires and applies the result through
        // setVisibilityState.
        setVisibilityState(checkCondition(inputProps.getVisible().getGuard()));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes. Clearing the error on
        // GONE keeps a stale message from showing when the field becomes visible again.
        if (visibility == GONE) {
            setErrorText(null, null);
        }
    }

    /**
     * On an empty or null msg this hides the label, removes the compound icon and restores the
     * normal background. Otherwise it shows msg, puts the error icon at the right end of the field
     * and swaps in the error background. context is used only on the first call, to create the
     * label; later callers pass null.
     */
    protected void setErrorText(Context context, String msg) {

        if (lblError == null) {
            int guide_input_label_style = AppResources.attr.GuideErrorStyle;
            lblError = new GuideTextView(context, null, guide_input_label_style, msg);
            // Added after the edit field, so the error line sits below the input and above any
            // help text.
            inputViewContainer.addView(lblError);
            ((LinearLayout.LayoutParams) lblError.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        if (TextUtils.isEmpty(msg)) {
            lblError.setVisibility(View.GONE);
            guideEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            Drawable background = getContext().getResources().getDrawable(AppResources.drawable
                                                                                  .guide_edit_background);
            guideEditText.setBackground(background);
        } else {
            lblError.setVisibility(View.VISIBLE);
            lblError.setText(msg);
            guideEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.drawable.ic_action_error, 0);
            Drawable background = getContext().getResources().getDrawable(AppResources.drawable.guide_edit_error_background);
            guideEditText.setBackground(background);
        }
    }

    protected void setHelperText(Context context) {
        // The help line is added only for non-empty help text. It is not kept in a field, so it
        // cannot be updated later.
        if (!TextUtils.isEmpty(inputProps.getHelpText())) {
            int guide_input_label_style = AppResources.attr.GuideHelpStyle;
            GuideTextView lbl = new GuideTextView(context, null, guide_input_label_style,
                                                  inputProps.getHelpText());
            inputViewContainer.addView(lbl);
            ((LayoutParams) lbl.getLayoutParams()).setMargins(0, 10, 0, 0);
        }
    }

    GuideEditText setInput() {
        // Replaces guideEditText on each call. The change listener clears any shown error as soon
        // as the user edits the text.
        guideEditText = new GuideEditText(getContext(), inputProps);
        guideEditText.setOnEditTextChange(new GuideEditText.OnEditTextChange() {
            @Override
            public void onChange() {
                setErrorText(null, null);
            }
        });
        return guideEditText;
    }

    /**
     * The label is returned so the constructor can style it with setViewContext. It is null when
     * there is no label text, and setViewContext accepts that.
     */
    GuideTextView setLabel(Context context) {

        if (!TextUtils.isEmpty(inputProps.getLabel())) {
            GuideTextView lbl = new GuideTextView(context, inputProps.getLabel());
            inputViewContainer.addView(lbl);
            ((LinearLayout.LayoutParams) lbl.getLayoutParams()).setMargins(0, 0, 0, 20);
            return lbl;
        }
        return null;
    }

    public void setText(String text) {
        guideEditText.setText(text);
    }

    /**
     * Applies colour, size, style and alignment from the props' context; it does nothing when
     * either the context or the view is null. TEXT_SIZE must be stored as an Integer and is read
     * as sp, so 16 gives 16sp. Color.parseColor throws IllegalArgumentException on a colour string
     * it cannot parse.
     */
    void setViewContext(GuideTextView view) {
        BaseContext context = inputProps.getContext();
        if (context != null && view != null) {
            if (context.hasProperty(BaseContext.TEXT_COLOR)) {
                view.setTextColor(Color.parseColor((String) context.getProperty(BaseContext.TEXT_COLOR)));
            }

            if (context.hasProperty(BaseContext.TEXT_SIZE)) {
                int value = (Integer) context.getProperty(BaseContext.TEXT_SIZE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            }
            view.setTextStyle(context);
            setTextAlignment(view, context);
        }
    }

    /**
     * Stores the guard result on the props and maps false to GONE, so a hidden field takes no
     * space. Going GONE also reaches onVisibilityChanged, which clears the error.
     */
    public void setVisibilityState(boolean guardvalue) {
        inputProps.getVisible().setVisible(guardvalue);
        setVisibility((guardvalue) ? View.VISIBLE : View.GONE);
    }

    public void shouldAutoFormatDate(boolean shouldAutoFormatDate) {
        guideEditText.shouldFormatDate(shouldAutoFormatDate);
    }

    public GuideInputView(Context context, PropsBase props) {
        super(context);
        inputProps = (InputProps) props;

        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

        inputViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(inputViewContainer);
        // The label must be created first because the container stacks views in the order they are
        // added: label, input, error, help.
        GuideTextView lbl = setLabel(context);

        inputViewContainer.addView(setInput());

        // Creates the error label hidden and sets the normal background, so lblError is non-null
        // from here on.
        setErrorText(context, null);

        // The view registers for error callbacks only when the input has a validator.
        if (inputProps.getValidator() != null) {
            props.getEngine().getErrorStateHandler().setOnErrorStateListener(this);
        }
        setHelperText(context);
        setViewContext(lbl);

        addView(inputViewContainer);

        setTag(AppResources.ViewIds.STYLE_LOADED, Boolean.TRUE);
    }
}
