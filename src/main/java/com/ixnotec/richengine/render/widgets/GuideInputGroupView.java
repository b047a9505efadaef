/*
 * Builds an input with a leading text segment: a level-5 heading made from the group text sits
 * left of the edit field in one horizontal row, below the label and above the error and helper
 * text. It reuses the inherited label, input, error and helper steps, and when an error clears it
 * puts back the group background instead of the plain edit background. It registers for error
 * state only when the props have a validator. On attach the heading is stretched to the row's
 * height.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.InputGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.InputProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideInputGroupView extends GuideInputView {
    private final GuideHeadingView guideHeadingView;

    public GuideInputGroupView(Context context, PropsBase propsBase) {
        super(context);
        // Inherited fields are assigned here, before the inherited helper calls below.
        inputProps = (InputProps) propsBase;

        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        inputViewContainer = new LinearLayout(context);
        addView(inputViewContainer);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(inputViewContainer);

        GuideTextView viewContext = setLabel(context);
        LinearLayout linearLayout = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The leading segment is a plain heading with rounded-left background and 10-unit
        // horizontal padding.
        HeadingProps headingProps = new HeadingProps();
        headingProps.setText(((InputGroupProps) propsBase).getInputGroupText());
        headingProps.setLevel(5);
        guideHeadingView = new GuideHeadingView(context, headingProps);
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(-2, -2);
        guideHeadingView.setLayoutParams(headingParams);
        guideHeadingView.setBackground(context.getResources().getDrawable(AppResources.drawable.guide_input_group_left_background));
        int margin = WidgetUtil.convertPixelToDp(getContext(), 10f);
        guideHeadingView.setPadding(margin, 0, margin, 0);
        guideHeadingView.setGravity(Gravity.CENTER);
        linearLayout.addView(guideHeadingView);

        // setInput creates guideEditText, so the edit field is touched only after this call.
        setInput();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // MATCH_PARENT in the horizontal row lets the edit field take the width left after the
        // wrap-content heading.
        guideEditText.setLayoutParams(layoutParams);

        guideEditText.setBackground(context.getResources().getDrawable(AppResources.drawable.guide_input_group_background));
        linearLayout.addView(guideEditText);

        inputViewContainer.addView(linearLayout);

        // A null message shows no error, so the override restores the group background.
        setErrorText(context, null);
        setHelperText(context);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
        setViewContext(viewContext);
        if (inputProps.getValidator() != null) {
            propsBase.getEngine().getErrorStateHandler().setOnErrorStateListener(this);
        }
    }

    /**
     * Without an error the edit field takes the group's background again, not the plain edit one.
     */
    @Override
    protected void setErrorText(Context context, String msg) {
        super.setErrorText(context, msg);
        if (TextUtils.isEmpty(msg)) {
            guideEditText.setBackground(getContext().getResources().getDrawable(AppResources.drawable.guide_input_group_background));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // -1 is MATCH_PARENT, so the heading segment spans the full height of the row.
        guideHeadingView.getLayoutParams().height = -1;
    }
}
