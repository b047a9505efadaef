/*
 * Builds a tappable button from image-button props: it inflates one of two layouts, chosen by
 * whether the icon sits on the right, fills in the icon, title and secondary text, then applies
 * size and style colours to an inner container whose background is a GuideButton background.
 * Visibility and enabled state come from guard expressions that the engine manager evaluates
 * against the props' engine, once at construction and again whenever the engine's handlers call
 * back. A click fires a reset, cancel or end event for the matching action type, or otherwise the
 * props' own event, on the global bus. The width chosen by size and style is only written into the
 * layout params once the view is attached.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

public class GuideImageButtonView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {

    /**
     * Integer.MIN_VALUE means no width was chosen, and onAttachedToWindow only overrides the
     * layout width when this sentinel has been replaced; setButtonProperties sets it to
     * WRAP_CONTENT during construction, and setStyle may then widen it to MATCH_PARENT.
     */
    protected int width = Integer.MIN_VALUE;
    protected ImageButtonProps imageButtonProps;
    /**
     * Inner container that carries the button background and padding; getBackground and
     * setBackground are redirected to it, so outside styling lands here rather than on the outer
     * layout.
     */
    protected final LinearLayout imageButtonViewContainer;
    protected final View mainContainer;
    private final TextView title;
    private final TextView text;
    private final ImageView imgIcon;
    /**
     * When true, the button keeps its parent's gravity instead of being centred on attach.
     */
    private boolean partOfGroup;
    Visible visible;
    Enabled enabled;
    private GuideButtonUtil guideButtonUtil;

    public GuideImageButtonView(Context context, PropsBase propsBase) {
        super(context);
        imageButtonProps = (ImageButtonProps) propsBase;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        imageButtonViewContainer = new LinearLayout(context);
        imageButtonViewContainer.setBackground(new GuideButton.GuideButtonBackground(getContext()));
        WidgetUtil.setLinearLayoutVerticalLayoutParams(imageButtonViewContainer);
        // The right-icon layout gives the icon LinearLayout params and the other layout gives it
        // RelativeLayout params; setImageAlignment casts according to this same hasRightImage
        // test.
        if (hasRightImage()) {
            mainContainer = inflate(context, AppResources.layout.guide_image_button_right, null);
        } else {
            mainContainer = inflate(context, AppResources.layout.guide_image_button, null);
        }
        title = mainContainer.findViewById(AppResources.ViewIds.lbl_img_button_primary);
        text = mainContainer.findViewById(AppResources.ViewIds.lbl_img_button_secondary);
        imgIcon = mainContainer.findViewById(AppResources.ViewIds.img_button_icon);

        // These calls need the three child views looked up above; setButtonProperties runs after
        // them because it processes the style context and sets the secondary text colour from it.
        setImage();
        setTitle();
        setText();
        setButtonProperties(context);
        imageButtonViewContainer.addView(mainContainer);

        // The guard is evaluated once here, and the listener is registered only when not
        // force-disabled, so a force-disabled button keeps the visibility it got at construction.
        visible = imageButtonProps.getVisible();
        if (visible != null) {
            setVisibilityState(checkVisibleCondition(visible.getGuard()));
            if (!imageButtonProps.isForceDisable()) {
                propsBase.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
            }
        }

        // A force-disabled button is greyed out and registers nothing; otherwise an enabled rule
        // is evaluated now and re-evaluated on its trigger, and without a rule the button
        // registers for the engine's submit event instead.
        if (imageButtonProps.isForceDisable()) {
            setEnabledState(false);

        } else {
            enabled = imageButtonProps.getEnabled();
            if (enabled != null) {
                setEnabledState(checkEnabledCondition(enabled.getGuard()));
                propsBase.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);
            } else {
                propsBase.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
            }
        }


        addView(imageButtonViewContainer);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null action type becomes "" so the equals chain cannot throw; a matching
                // action wins over an event, e.g. actionType "cancel" fires the cancel event even
                // when an event is set, and with neither the click does nothing.
                String action = "";
                if (imageButtonProps.getActionType() != null) {
                    action = imageButtonProps.getActionType();
                }
                if (action.equals("reset")) {
                    GlobalBus.fireResetEvent(imageButtonProps.getEngine());
                } else if (action.equals("cancel")) {
                    GlobalBus.fireCancelEvent(imageButtonProps, imageButtonProps.getEngine());
                } else if (action.equals("end")) {
                    GlobalBus.fireEndEvent(imageButtonProps, imageButtonProps.getEngine());
                } else if (imageButtonProps.getEvent() != null) {
                    GlobalBus.fireEvent(imageButtonProps.getEvent(), imageButtonProps.getEngine());
                }
            }
        });
        // Created after the container's background is set, because updateBorderContext receives
        // that background cast to GuideButtonBackground; the cast requires the background not to
        // have been replaced with another drawable type.
        guideButtonUtil = new GuideButtonUtil(getContext(), propsBase);
        guideButtonUtil.updateBorderContext((GuideButton.GuideButtonBackground) imageButtonViewContainer.getBackground());
    }

    /**
     * Evaluates a guard expression as a boolean against this button's engine; the enabled and
     * visible variants below do the same.
     */
    private boolean checkCondition(String value) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(value, imageButtonProps.getEngine());
    }

    private boolean checkEnabledCondition(String value) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(value, imageButtonProps.getEngine());
    }

    private boolean checkVisibleCondition(String value) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(value, imageButtonProps.getEngine());
    }

    /**
     * An icon counts only when the icon object exists and its name is non-empty; the left and
     * right position checks build on this.
     */
    private boolean hasImage() {
        return imageButtonProps.getIcon() != null && !TextUtils.isEmpty(imageButtonProps.getIcon().getName());
    }

    private boolean hasTitle() {
        return !TextUtils.isEmpty(imageButtonProps.getLabel());
    }

    /**
     * Fill and a zero-width stroke in the same colour give a solid button with no visible border;
     * Color.parseColor throws IllegalArgumentException on an unrecognised colour string.
     */
    private void setDefaultStyle(String backgroundColor) {
        GuideButton.GuideButtonBackground bg = (GuideButton.GuideButtonBackground) imageButtonViewContainer.getBackground();
        int color = Color.parseColor(backgroundColor);
        bg.setColor(color);
        bg.setStroke(0, color);
    }

    /**
     * A disabled button is shown at half opacity; only this outer view's enabled flag changes.
     */
    private void setEnabledState(boolean enabledState) {
        setEnabled(enabledState);
        setAlpha(enabledState ? 1f : 0.5f);
    }

    /**
     * Only "center" is handled, and any other alignment keeps the inflated layout; the right-icon
     * layout centres by gravity, while the other layout swaps its top-alignment rule for vertical
     * centring.
     */
    private void setImageAlignment(ViewGroup.MarginLayoutParams imageLayoutParam) {
        if (!TextUtils.isEmpty(imageButtonProps.getIcon().getAlignment())) {
            switch (imageButtonProps.getIcon().getAlignment()) {
                case "center":
                    if (hasRightImage()) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayoutParam;
                        params.gravity = Gravity.CENTER;
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayoutParam;
                        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    }
                    break;
            }
        }
    }

    /**
     * Transparent fill with a border in the context colour; the stroke width is left as the
     * background already has it.
     */
    private void setOutline(String outLineColor) {
        GuideButton.GuideButtonBackground bg = (GuideButton.GuideButtonBackground) imageButtonViewContainer.getBackground();
        bg.setColor(Color.TRANSPARENT);
        int color = Color.parseColor(outLineColor);
        bg.setBorderColor(color);
    }

    /**
     * Null style gives wrap width and a solid fill, and returns false; "block" is the same at full
     * width, also returning false; "outline" keeps the WRAP_CONTENT set by setButtonProperties,
     * while "outline-block" goes full width. Both outline styles use the context's textColor when
     * it is set explicitly, otherwise the outline text colour. An unrecognised non-null style
     * changes nothing and returns true.
     */
    private boolean setStyle(ButtonProps.Context imgContext) {
        String style = imageButtonProps.getStyle();
        if (style == null) {
            width = LayoutParams.WRAP_CONTENT;
            setDefaultStyle(imgContext.getColor());
            text.setTextColor(Color.parseColor(imgContext.getTextColor()));
        } else {
            switch (style) {
                case "block":
                    width = LayoutParams.MATCH_PARENT;
                    setDefaultStyle(imgContext.getColor());
                    text.setTextColor(Color.parseColor(imgContext.getTextColor()));
                    return false;
                case "outline":
                    setOutline(imgContext.getColor());
                    if (imageButtonProps.getContext().hasProperty("textColor")) {
                        text.setTextColor(Color.parseColor(imgContext.getTextColor()));
                    } else {
                        text.setTextColor(Color.parseColor(imgContext.getTextColorOutline()));
                    }
                    break;
                case "outline-block":
                    width = LayoutParams.MATCH_PARENT;
                    setOutline(imgContext.getColor());
                    if (imageButtonProps.getContext().hasProperty("textColor")) {
                        text.setTextColor(Color.parseColor(imgContext.getTextColor()));
                    } else {
                        text.setTextColor(Color.parseColor(imgContext.getTextColorOutline()));
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    private void setTitleColor() {
        // Applies to the title only, and reads the context as an ImageContext; an empty label
        // colour leaves the inflated colour.
        if ((imageButtonProps.getContext() != null) && !TextUtils.isEmpty(((ImageButtonProps.ImageContext) imageButtonProps.getContext()).getLabelColor())) {
            title.setTextColor(Color.parseColor(((ImageButtonProps.ImageContext) imageButtonProps.getContext()).getLabelColor()));
        }
    }

    @Override
    public Drawable getBackground() {
        return imageButtonViewContainer.getBackground();
    }

    /**
     * Falls back to white when no secondary text view was found in the layout.
     */
    public int getCurrentTextColor() {
        if (text != null)
            return text.getCurrentTextColor();
        return Color.WHITE;
    }

    public String getText() {
        return text.getText().toString();
    }

    boolean hasLeftImage() {
        // Position is compared exactly with "left"; any icon that is not positioned "right" uses
        // the default layout.
        return hasImage() && imageButtonProps.getIcon().getPosition() != null && imageButtonProps.getIcon().getPosition().equals("left");
    }

    boolean hasRightImage() {
        return hasImage() && imageButtonProps.getIcon().getPosition() != null && imageButtonProps.getIcon().getPosition().equals("right");
    }

    public void isPartOfGroup(boolean isPartOfGroup) {
        this.partOfGroup = isPartOfGroup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only LinearLayout params are adjusted, and the parent is then cast to LinearLayout. Each
        // button after the first gets a 15-pixel top margin in raw pixels, e.g. the child at index
        // 2 gets top margin 15 while index 0 gets none.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams imgButtonParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (width != Integer.MIN_VALUE) {
                imgButtonParams.width = width;
            }
            if (!partOfGroup) {
                imgButtonParams.gravity = Gravity.CENTER;
            }
            int index = ((LinearLayout) getParent()).indexOfChild(this);
            if (index > 0) {
                imgButtonParams.setMargins(0, 15, 0, 0);
            }
        }
        getLayoutParams();
    }

    /**
     * The enabled field is assigned only in the constructor branch that registers this listener on
     * a trigger.
     */
    @Override
    public void onEnabledState() {
        setEnabledState(checkEnabledCondition(enabled.getGuard()));
    }

    @Override
    public void onForceDisable() {
        setEnabledState(false);
    }

    @Override
    public void onVisibilityChange() {
        // Re-reads the visible rule from the props rather than using the field cached in the
        // constructor.
        setVisibilityState(checkCondition(imageButtonProps.getVisible().getGuard()));
    }

    @Override
    public void setBackground(Drawable background) {
        imageButtonViewContainer.setBackground(background);
    }

    /**
     * Width is reset to WRAP_CONTENT first, so the constructor always leaves width set. Only
     * "large" changes text sizes (17 sp text, 19 sp title) and padding; other sizes keep the
     * inflated values. processContext must run before setStyle, which reads its colours from the
     * context. The method always returns true.
     */
    boolean setButtonProperties(Context propsBase) {
        width = LayoutParams.WRAP_CONTENT;
        String size = imageButtonProps.getSize();
        if (size != null) {
            switch (size) {
                case "large":
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    int padding = WidgetUtil.convertPixelToDp(propsBase, 6f);
                    int paddingTop = WidgetUtil.convertPixelToDp(propsBase, 5f);
                    imageButtonViewContainer.setPadding(padding, paddingTop, padding, paddingTop);
                    break;
            }
        }
        imageButtonProps.processContext(propsBase);
        setStyle(imageButtonProps.getContext());
        return true;
    }

    void setImage() {
        if (!hasImage()) {
            imgIcon.setVisibility(GONE);
        } else {
            Context context = imgIcon.getContext();
            // Looks up a drawable by name in the app package; getIdentifier returns 0 when no
            // drawable has that name.
            int id = context.getResources().getIdentifier(imageButtonProps.getIcon().getName(), "drawable", context.getPackageName());
            imgIcon.setImageResource(id);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imgIcon.getLayoutParams();
            setImageAlignment(layoutParams);
            // An icon-only button has its icon margins zeroed, so no gap is left for text.
            if (TextUtils.isEmpty(imageButtonProps.getLabel()) && TextUtils.isEmpty(imageButtonProps.getText())) {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            imgIcon.setLayoutParams(layoutParams);
        }
    }

    void setText() {
        // Empty text hides the view with GONE so it takes no space.
        if (!TextUtils.isEmpty(imageButtonProps.getText())) {
            text.setText(imageButtonProps.getText());
            setTextAlignment(text);
        } else {
            text.setVisibility(GONE);
        }
    }

    /**
     * Only left, right and center are mapped to gravity; other values leave the current gravity.
     */
    public void setTextAlignment(TextView textView) {
        if (imageButtonProps.getContext() != null) {
            if (!TextUtils.isEmpty(((ImageButtonProps.ImageContext) imageButtonProps.getContext()).getTextAlignment())) {
                switch (((ImageButtonProps.ImageContext) imageButtonProps.getContext()).getTextAlignment()) {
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
    }

    /**
     * Colours only the secondary text, not the title.
     */
    public void setTextColor(int color) {
        if (text != null)
            text.setTextColor(color);
    }

    void setTitle() {
        // With no label the title is hidden with GONE; otherwise alignment and label colour are
        // applied.
        if (hasTitle()) {
            title.setText(imageButtonProps.getLabel());
            setTextAlignment(title);
            setTitleColor();
        } else {
            title.setVisibility(GONE);
        }
    }

    public void setVisibilityState(boolean visibilityState) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the parent.
        setVisibility(visibilityState ? VISIBLE : GONE);
    }
}
