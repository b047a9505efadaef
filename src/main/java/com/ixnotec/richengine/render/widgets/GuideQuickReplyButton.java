/*
 * Builds a group of quick reply buttons, one GuideImageButtonView per button text. They go in a
 * vertical LinearLayout when the alignment contains "justify", and in a wrapping, centred
 * FlexboxLayout otherwise. Every child is built from the same props object, which is overwritten
 * with that index's text, icon and label just before the child is created. A click records the
 * choice in ButtonState, the props and selectedIndex, then fires the props' event on the
 * GlobalBus. A single text starting with "#" is shown instead as a display-only reply snapshot. A
 * visibility trigger re-evaluates a guard to show or hide the group and restore the selection.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.QuickReplyButtonProps;

import java.util.List;

public class GuideQuickReplyButton extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener {
    private QuickReplyButtonProps props;
    /**
     * Either a FlexboxLayout or a LinearLayout, chosen once in the constructor; the alignment
     * methods cast it to the type that matches the alignment.
     */
    private ViewGroup container;
    private ButtonState buttonState;
    /**
     * -1 means nothing is selected; otherwise it holds a child index, which is also that child's
     * view id.
     */
    private int selectedIndex = -1;

    /**
     * defaultSelectedIndex is not read; this overload builds the group exactly as the two-argument
     * constructor does.
     */
    public GuideQuickReplyButton(Context context, PropsBase props,int defaultSelectedIndex) {
        this(context, props);
    }
    public GuideQuickReplyButton(final Context context, final PropsBase props) {
        super(context);
        this.props = (QuickReplyButtonProps)props;
        setContainerLayoutParams();
        // The container must exist before the loop below adds buttons to it.
        if (hasJustifiedAlignment())
            setJustifiedContainer();
        else setFlexContainer();
        List<String> texts = this.props.getButtonTexts();
        boolean isReply = isReply(texts);
        // The snapshot's text replaces the "#" text, and its value and icon are copied into the
        // props; the list still holds one text, so one button is built.
        if (isReply) {
            QuickReplyButtonProps.QuickReplyButtonSnapshot quickReplyButtonSnapshot = QuickReplyButtonProps.QuickReplyButtonSnapshot.getQuickReplyButtonSnapshot(texts.get(0), this.props);
            texts.remove(0);
            texts.add(quickReplyButtonSnapshot.getText());
            this.props.setValue(quickReplyButtonSnapshot.getValue());
            if (quickReplyButtonSnapshot.getButtonIcon() != null)
                this.props.setIcon(quickReplyButtonSnapshot.getButtonIcon());
        }
        buttonState = new ButtonState(props);
        // Block styles are remapped before any child reads the style.
        updateStyle();
        for (int i = 0; i < texts.size(); i++)
        {
            String text = texts.get(i);
            // This is the same object as this.props, so each iteration overwrites the text, icon
            // and label set for the previous child before building the next one.
            ImageButtonProps imageButtonProps = this.props;
            imageButtonProps.setText(text);
            // When icons are present, one is read per text index, so the icon list must be at
            // least as long as the text list or get(i) throws.
            if(this.props.getIcons() != null && this.props.getIcons().size()>0)
            {
                ImageButtonProps.Icon iconObj = new ImageButtonProps.Icon();
                ButtonProps.ButtonIcon icon = this.props.getIcons().get(i);
                iconObj.setName(icon.getIcon());
                iconObj.setPosition(icon.getPosition());
                iconObj.setAlignment(icon.getAlignment());
                imageButtonProps.setIcon(iconObj);
            }
            setLabel(i);
            GuideImageButtonView guideImageButtonView = new GuideImageButtonView(context, this.props);
            guideImageButtonView.isPartOfGroup(true);
            container.addView(guideImageButtonView);
            // The id equals the loop index, which the click handler and defaultSelectedButton use
            // as the selection index.
            guideImageButtonView.setId(i);
            // A reply snapshot is display-only, so its button gets no click handling.
            if (!isReply) {
                guideImageButtonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buttonState.onButtonSelection(view);
                        ((QuickReplyButtonProps) props).setSelectedIndex(view.getId());
                        selectedIndex = view.getId();
                        if (GuideQuickReplyButton.this.props.getEvent() != null)
                            GlobalBus.fireEvent(GuideQuickReplyButton.this.props.getEvent(), GuideQuickReplyButton.this.props.getEngine());
                    }
                });
            }
        }
        // The first child receives the default state before any preselection is applied.
        if (container.getChildCount() > 0)
        {
            buttonState.setDefaultState((GuideImageButtonView) container.getChildAt(0));
        }
        // An index already stored in the props is highlighted straight away.
        if(this.props.hasSelectedIndex())
        {
            selectedIndex = this.props.getSelectedIndex();
            defaultSelectedButton();
        }
        // Registers for the visible trigger; onVisibilityChange later evaluates the guard.
        if (props.getVisible() != null)
            props.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(props.getVisible().getTrigger(), this);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    public void defaultSelectedButton()
    {
            // selectedIndex must be a valid child index; getChildAt returns null otherwise.
            View view = container.getChildAt(selectedIndex);
            buttonState.onButtonSelection(view);
            props.setSelectedIndex(view.getId());
    }

    /**
     * Evaluates the expression through the engine manager against this group's engine.
     */
    private boolean checkCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, props.getEngine());
    }

    /**
     * Any alignment containing "justify", for example "justifyLeft", selects the linear container.
     */
    private boolean hasJustifiedAlignment() {
        return (!TextUtils.isEmpty(props.getAlignment()) && props.getAlignment().contains("justify"));
    }

    // A single text starting with "#" is a reply snapshot rather than a list of choices.
    private boolean isReply(List<String> text) {
        return  (text.size() == 1 && text.get(0).startsWith("#"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Alignment is applied on attach rather than in the constructor; an empty alignment keeps
        // the container's defaults.
        setAlignment();
    }

    @Override
    public void onVisibilityChange() {
       // After showing or hiding, a remembered selection is reapplied to the button at
       // selectedIndex.
       setVisibilityState(checkCondition(props.getVisible().getGuard()));
        if(selectedIndex!= -1)
            defaultSelectedButton();
    }

    void setAlignment() {
        if (!TextUtils.isEmpty(props.getAlignment())) {
            if (hasJustifiedAlignment())
                setLinerAlignment();
            else setFlexAlignment();
        }
    }

    /**
     * Unknown values keep the CENTER justification set in setFlexContainer.
     */
    private void setFlexAlignment() {
        final FlexboxLayout flexboxLayout = (FlexboxLayout) container;
        switch (props.getAlignment()) {
            case "left":
                flexboxLayout.setJustifyContent(JustifyContent.FLEX_START);
                break;
            case "right":
                flexboxLayout.setJustifyContent(JustifyContent.FLEX_END);
                break;
            case "center":
                flexboxLayout.setJustifyContent(JustifyContent.CENTER);
                break;
        }
    }

    /**
     * Only the three justify values change gravity; a bare "justify" leaves the default gravity.
     */
    private void setLinerAlignment() {
        final LinearLayout linearLayout = (LinearLayout) container;
        switch (props.getAlignment()) {
            case "justifyLeft":
                linearLayout.setGravity(Gravity.LEFT);
                break;
            case "justifyRight":
                linearLayout.setGravity(Gravity.RIGHT);
                break;
            case "justifyCenter":
                linearLayout.setGravity(Gravity.CENTER);
                break;
        }
    }

    protected void setContainerLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setFlexContainer() {
        container = new FlexboxLayout(new ContextThemeWrapper(getContext(), AppResources.style.GuideQuickReplyButtonDefault));
        final FlexboxLayout flexboxLayout = (FlexboxLayout) container;
        flexboxLayout.setJustifyContent(JustifyContent.CENTER);
        // Buttons that overflow the width wrap onto new lines.
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        addView(container);
    }

    private void setJustifiedContainer() {
        // Buttons stack vertically across the full width.
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        final LinearLayout linearLayout = (LinearLayout) container;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * The parameter is a button index; when titles exist, the title at that index becomes the
     * label, so the titles must cover every index.
     */
    public void setLabel(int props) {
        if(this.props.getTitles() != null && this.props.getTitles().size()>0)
            this.props.setLabel(this.props.getTitles().get(props));
    }

    /**
     * "block" clears the style and "outline-block" becomes "outline"; other values pass through
     * unchanged.
     */
    private void updateStyle()
    {

        if (props.getStyle() != null )
        {
            switch (props.getStyle())
            {
                case "block":
                    this.props.setStyle(null);
                    break;
                case "outline-block":
                    this.props.setStyle("outline");
                    break;

            }
        }
    }

    /**
     * Hiding uses GONE, so the group takes no layout space while hidden.
     */
    public void setVisibilityState(boolean state) {
        setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
