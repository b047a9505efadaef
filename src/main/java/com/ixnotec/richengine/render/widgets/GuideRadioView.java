/*
 * Wraps a radio group in a vertical container with an optional label, help text and an error line.
 * When the layout is exactly "inline" it uses GuideFloatingRadioGroup, and otherwise
 * GuideRadioGroup, both through RadioGroupProtocol. The container holds, in order, the label, the
 * group, the help text and the error label. The error text is shown when onErrorState matches this
 * widget's id, and it is cleared when the user picks an item or the view goes GONE. Each change to
 * the error text also switches the group's tint through showCheckError.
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
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RadioButtonProps;

public class GuideRadioView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener, ErrorStateHandler.OnErrorStateListener {
    private GuideTextView label;
    private final LinearLayout radioViewContainer;
    private RadioButtonProps radioButtonProps;
    private RadioGroupProtocol guideRadioGroup;
    private GuideTextView lblError;


    public GuideRadioView(Context context, PropsBase properties) {
        super(context);
        this.radioButtonProps = (RadioButtonProps) properties;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        // The container must exist before getLabel runs, because getLabel adds the label into it.
        radioViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(radioViewContainer);

        label = getLabel();

        guideRadioGroup = getRadioGroup();

        // The cast matches the type getRadioGroup built, because both decisions use
        // isInlineLayout.
        if(isInlineLayout())
            radioViewContainer.addView((GuideFloatingRadioGroup)guideRadioGroup);
        else
            radioViewContainer.addView((GuideRadioGroup)guideRadioGroup);

        //add help view
        setHelperText(context);
        setWidgetContext();
        addView(radioViewContainer);
        // The error label is created here, hidden, as the last child of the container. Later calls
        // pass a null context and rely on it already existing.
        setErrorText(context, null);

        // The widget registers for error callbacks only when the props carry a validator.
        if(radioButtonProps.getValidator() != null)
            properties.getEngine().getErrorStateHandler().setOnErrorStateListener(this);

        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Every new selection clears the error message and the group's error tint. getGuideRadioGroup
     * does the same for the non-inline group.
     */
    private GuideFloatingRadioGroup getFloatingRadioGroup(){
        GuideFloatingRadioGroup guideRadioGroup = new GuideFloatingRadioGroup(getContext(), radioButtonProps);
        guideRadioGroup.setItemClick(new GuideRadioGroup.OnItemClick() {
            @Override
            public void onItemClick(View clickedView) {

                setErrorText(null, null);
            }
        });
        return guideRadioGroup;
    }
    private GuideRadioGroup getGuideRadioGroup(){
        GuideRadioGroup guideRadioGroup = new GuideRadioGroup(getContext(), radioButtonProps);
        guideRadioGroup.setItemClick(new GuideRadioGroup.OnItemClick() {
            @Override
            public void onItemClick(View clickedView) {
                setErrorText(null, null);
            }
        });
        return guideRadioGroup;
    }
    private boolean isInlineLayout(){
        return radioButtonProps.getLayout().equals("inline");
    }
    /**
     * Only "left", "center" and "right" change the gravity. Any other value leaves the label as it
     * is.
     */
    private void setLabelAlignment() {
        if (radioButtonProps.getContext().hasProperty(BaseContext.TEXT_ALIGNMENT)) {
            switch ((String) radioButtonProps.getContext().getProperty(BaseContext.TEXT_ALIGNMENT)) {
                case "left":
                    label.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    label.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    label.setGravity(Gravity.RIGHT);
                    break;
            }
        }
    }

    /**
     * Returns null for a null or empty label. Otherwise it adds the label to the container first,
     * with a converted bottom margin of 5.
     */
    GuideTextView getLabel() {
        if (!TextUtils.isEmpty(radioButtonProps.getLabel())) {
            GuideTextView label = new GuideTextView(getContext(), radioButtonProps.getLabel());
            radioViewContainer.addView(label);
            int bottomMargin = WidgetUtil.convertPixelToDp(getContext(), 5.0F);
            ((LinearLayout.LayoutParams) label.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
            return label;
        }

        return null;
    }

    RadioGroupProtocol getRadioGroup() {
        return isInlineLayout() ? getFloatingRadioGroup() : getGuideRadioGroup();
    }

    @Override
    public boolean onErrorState(String id, String msg) {

        // Returns true only when the error belongs to this widget's id, after showing the message.
        if (id.equals(radioButtonProps.getId())) {
            setErrorText(getContext(), msg);
            return true;
        }

        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Hiding the widget hides its error label and clears the group's error tint.
        if (visibility == GONE)
            setErrorText(null, null);
    }

    protected void setErrorText(Context context, String msg) {

        // The label is created lazily, once. Every later call only changes its visibility and
        // text.
        if (lblError == null) {
            lblError = new GuideTextView(context, null, AppResources.attr.GuideErrorStyle, msg);
            radioViewContainer.addView(lblError);
            ((LinearLayout.LayoutParams) lblError.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        // A null or empty message hides the label and removes the group's error tint. Any other
        // message shows the label and tints the buttons.
        if (TextUtils.isEmpty(msg)) {
            lblError.setVisibility(View.GONE);
            guideRadioGroup.showCheckError(false);
        } else {
            lblError.setVisibility(View.VISIBLE);
            lblError.setText(msg);
            guideRadioGroup.showCheckError(true);
        }
    }

    protected void setHelperText(Context context) {

        // Help text is added only when present. It sits below the group with zero margins.
        if (!TextUtils.isEmpty(radioButtonProps.getHelpText())) {
            GuideTextView helpText = new GuideTextView(context, null, AppResources.style.GuideHelperDefault_GuideHelper, radioButtonProps.getHelpText());
            radioViewContainer.addView(helpText);
            ((LinearLayout.LayoutParams) helpText.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    /**
     * This wrapper takes no action here. GuideRadioGroup registers its own enable listener.
     */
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
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWidgetContext() {

        if(radioButtonProps != null){
            if(label != null){
                // The text color must be a string that Color.parseColor accepts, and the text size
                // must be an int, which is applied in sp.
                if(this.radioButtonProps.getContext().hasProperty(BaseContext.TEXT_COLOR))
                    label.setTextColor(Color.parseColor((String)this.radioButtonProps.getContext().getProperty(BaseContext.TEXT_COLOR)));

                label.setTextStyle(radioButtonProps.getContext());

                if(this.radioButtonProps.getContext().hasProperty(BaseContext.TEXT_SIZE))
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) this.radioButtonProps.getContext().getProperty(BaseContext.TEXT_SIZE));

                setLabelAlignment();
            }
        }
    }
}
