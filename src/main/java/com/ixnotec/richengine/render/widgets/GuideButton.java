/*
 * Builds a styled, clickable button from a ButtonProps node and keeps it in step with the rule
 * engine. The constructor sets the text, tags and a GuideButtonBackground, then applies size and
 * style from the props context. It then evaluates the visible and enabled guards and registers
 * with the engine's visibility and enable handlers, so later triggers re-evaluate them. After
 * that, GuideButtonUtil rewrites the border from the same context, so styling must come before the
 * border step. The width chosen by the style is read later by onAttachedToWindow and by
 * GuideButtonView, and a click fires reset, cancel, end or the node's own event on GlobalBus.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

public class GuideButton extends AppCompatButton implements View.OnClickListener, EnableStateHandler.OnEnabledStateListener, VisibilityHandler.OnVisibilityChangeListener {
    private static String TAG = "GuideButton";

    ButtonProps properties;
    private GuideButtonUtil guideButtonUtil;
    /**
     * Integer.MIN_VALUE means no width has been chosen yet. setButtonProperties and setStyle
     * replace it with WRAP_CONTENT or MATCH_PARENT, and onAttachedToWindow leaves the parent-given
     * width alone while the sentinel is still here.
     */
    int width = Integer.MIN_VALUE;
    Visible visible;
    Enabled enabled;

    public GuideButton(Context context, PropsBase properties) {
        this(context, null, properties);

    }

    public GuideButton(Context context, PropsBase properties, int defStyleAttr) {
        this(context, null, defStyleAttr, properties);
    }

    public GuideButton(Context context, AttributeSet attrs, PropsBase properties) {
        this(context, attrs, -1, properties);
    }

    public GuideButton(Context context, AttributeSet attrs, int defStyleAttr, PropsBase properties) {
        // The attrs and defStyleAttr arguments are not passed on; the look comes from the
        // GuideButtonDefault theme wrapped around the given context.
        super(new ContextThemeWrapper(context, AppResources.style.GuideButtonDefault_GuideButtonView));
        this.properties = (ButtonProps) properties;
        String compositeButtonText = this.properties.getText();

        this.setText(compositeButtonText);
        setOnClickListener(this);
        this.setTag(AppResources.ViewIds.WIDGET_ID_KEY, this.properties.getId());
        if (this.properties != null) {
            // The background has to be set before setButtonProperties, because the style methods
            // cast getBackground() to GuideButtonBackground.
            this.setBackground(new GuideButtonBackground(getContext()));
            if (setButtonProperties(context)) {
                this.setTag(AppResources.ViewIds.STYLE_LOADED, true);
            }
            visible = this.properties.getVisible();

            if (visible != null) {
                // The guard is evaluated once here so the button starts with the right visibility;
                // later changes arrive through onVisibilityChange when the trigger fires.
                setVisibilityState(checkVisibleCondition(visible.getGuard()));
                if (!this.properties.isForceDisable())
                    this.properties.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
            }

            // A force-disabled button gets no enabled listener, and the visibility listener above
            // was skipped for it as well.
            if (this.properties.isForceDisable()) {
                setEnabledState(false);

            } else {
                enabled = this.properties.getEnabled();
                if (enabled != null) {

                    setEnabledState(checkEnabledCondition(enabled.getGuard()));
                    properties.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);

                } else {
                    // Without an enabled rule, the button is registered for submit events instead
                    // of a guard trigger.
                    properties.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
                }
            }

            /*
              creating utility class for holding value from button context.
             */
            guideButtonUtil = new GuideButtonUtil(getContext(), this.properties);
            // This runs after the style so that any border color or width the context does not
            // override is read from what the style left on the drawable. For outline styles, this
            // is the first point where the stored border color is actually drawn as a stroke.
            guideButtonUtil.updateBorderContext(((GuideButtonBackground) getBackground()));

        }
    }

    /**
     * Both guard checks pass the expression and this node's engine to the shared EngineManager,
     * and the boolean result becomes the enabled or visible state.
     */
    private boolean checkEnabledCondition(String guard) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(guard, properties.getEngine());
    }

    private boolean checkVisibleCondition(String visibility) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(visibility, properties.getEngine());
    }

    private void setDefaultStyle(String filledColor) {
        // setStroke with width 0 hides the stroke for now. However, the overridden setStroke
        // stores the convertPixelToDp value of 1 as the border width, so GuideButtonUtil later
        // redraws a stroke of that width in the fill color unless the context sets borderWidth.
        GuideButtonBackground drawable = (GuideButtonBackground) getBackground().mutate();

        int color = Color.parseColor(filledColor);
        drawable.setColor(color);
        drawable.setStroke(0, color);
    }

    private void setDefaultStyle(ButtonProps.Context context) {
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setDefaultStyle(context.getColor());
        setTextColor(Color.parseColor(context.getTextColor()));

    }

    /**
     * Disabled buttons are drawn at half opacity (alpha 0.5) and enabled ones at full opacity.
     */
    private void setEnabledState(boolean state) {

        setEnabled(state);
        float alpha = state ? 1.0f : 0.5f;
        setAlpha(alpha);


    }

    /**
     * Only the border color is recorded here, together with a transparent fill. The stroke is
     * drawn later, when GuideButtonUtil.updateBorderContext reads getBorderColor and calls
     * setStroke.
     */
    private void setOutline(String borderString) {
        GuideButtonBackground drawable = (GuideButtonBackground) getBackground().mutate();

        int color = Color.parseColor(borderString);

        drawable.setColor(Color.TRANSPARENT);
        drawable.setBorderColor(color);

    }

    /**
     * Maps the style name onto width and colors: a null or unknown style gives a wrap-content
     * filled button, "block" a full-width filled one, "outline" a bordered one and "outline-block"
     * a full-width bordered one. The outline styles use textColor when the context defines it and
     * textColorOutline otherwise.
     */
    private boolean setStyle(ButtonProps.Context context) {
        String style = properties.getStyle();
        if (style == null) {
            setDefaultStyle(context);
            return false;
        }
        switch (style) {
            case "block":
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                setDefaultStyle(context.getColor());
                setTextColor(Color.parseColor(context.getTextColor()));
                return false;
            case "outline-block":
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                setOutline(context.getColor());
                if (properties.getContext().hasProperty("textColor"))
                    setTextColor(Color.parseColor(context.getTextColor()));
                else setTextColor(Color.parseColor(context.getTextColorOutline()));
                break;
            case "outline":
                setOutline(context.getColor());
                if (properties.getContext().hasProperty("textColor"))
                    setTextColor(Color.parseColor(context.getTextColor()));
                else setTextColor(Color.parseColor(context.getTextColorOutline()));
                break;
            default:
                setDefaultStyle(context);


        }
        return true;
    }

    /**
     * The state is written back to the props before the view changes. GONE is used so that a
     * hidden button takes no layout space.
     */
    private void setVisibilityState(boolean state) {

        Log.d(TAG, "going to set visiblity to " + state);

        properties.getVisible().setVisible(state);
        setVisibility(state ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only LinearLayout parents are adjusted, and the parent is cast to LinearLayout to find
        // this button's index. Every button after the first gets a 15px top margin; for example,
        // index 0 sits flush and index 1 is pushed down by 15px.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (width != Integer.MIN_VALUE)
                params.width = width;
            int childPosition = ((LinearLayout) getParent()).indexOfChild(this);
            if (childPosition > 0)
                params.setMargins(0, 15, 0, 0);
        }
        getLayoutParams();
    }

    /**
     * Returns false, and leaves width at the sentinel, when the props carry no style context.
     * Otherwise width starts at WRAP_CONTENT, and a "large" size gives 17sp text with 12
     * horizontal and 10 vertical padding converted through WidgetUtil. processContext runs before
     * setStyle because setStyle reads its colors from that context.
     */
    boolean setButtonProperties(Context context) {
        if (properties.getContext() != null) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            String buttonSize = properties.getSize();
            if (buttonSize != null && buttonSize.equals("large")) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                int padding = WidgetUtil.convertPixelToDp(context, 12);
                int tbPadding = WidgetUtil.convertPixelToDp(context, 10);

                setPadding(padding, tbPadding, padding, tbPadding);
            }
            properties.processContext(context);
            setStyle(properties.getContext());
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the icon name is empty. The name is looked up as a drawable resource in
     * the app package. Position "right" puts the icon in slot 2 of the relative compound drawables
     * (start, top, end, bottom), so it shows at the end; any other position puts it at the start.
     */
    void setIcon(ButtonProps.ButtonIcon buttonIcon) {
        if (!TextUtils.isEmpty(buttonIcon.getIcon())) {
            int index = 0; // default position: start
            String position = buttonIcon.getPosition();
            switch (position) {
                case "right":
                    index = 2;
                    break;
                default:
                    index = 0;
                    break;
            }
            Drawable icon = getContext().getResources().getDrawable(getContext().getResources().getIdentifier(buttonIcon.getIcon(), "drawable", getContext().getPackageName()));
            Drawable[] drawables = {null, null, null, null};
            drawables[index] = icon;
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
            setCompoundDrawablePadding(WidgetUtil.convertPixelToDp(this.getContext(), 5));
        }
    }

    @Override
    public void onClick(View view) {
        // The node is marked as clicked before any event fires, so handlers already see the
        // clicked state.
        properties.setClicked(true);

        // A null action type is treated as empty, which skips the three named actions and falls
        // through to the node's own event. If there is no event either, the click only sets the
        // clicked flag.
        String str_action_type = "";
        if (properties.getActionType() != null) {
            str_action_type = properties.getActionType();
        }
        if (str_action_type.equals("reset")) {
            GlobalBus.fireResetEvent(properties.getEngine());
        } else if (str_action_type.equals("cancel")) {
            GlobalBus.fireCancelEvent(properties, properties.getEngine());

        } else if (str_action_type.equals("end")) {
            GlobalBus.fireEndEvent(properties, properties.getEngine());
        } else if (properties.getEvent() != null)
            GlobalBus.fireEvent(properties.getEvent(), properties.getEngine());


    }

    @Override
    public void onEnabledState() {
        // Re-evaluates the same enabled guard each time its trigger fires.
        setEnabledState(checkEnabledCondition(enabled.getGuard()));
    }

    @Override
    public void onForceDisable() {

        // The flag is also stored in the props, so any GuideButton later built from them starts
        // disabled.
        setEnabledState(false);
        properties.setForceDisable(true);
    }


    @Override
    public void onVisibilityChange() {
        // Re-evaluates the visible guard when its trigger fires; setVisibilityState then stores
        // the result in the props as well.
        boolean state = checkVisibleCondition(visible.getGuard());
        setVisibilityState(state);
    }

    void setWrapContentLayoutParams() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The width chosen by the style is paired with wrap-content height, and the button is
        // centered with 5px margins on three sides and 10px at the bottom.
        params.gravity = Gravity.CENTER;
        params.setMargins(5, 5, 5, 10);
        setLayoutParams(params);
    }

    /**
     * Rounded-rectangle background that keeps its fill color, border color and border width in
     * fields, so GuideButtonUtil can read them back when it rebuilds the border.
     */
    public static class GuideButtonBackground extends GradientDrawable {

        public static final int DEFAULT_CORNER_RADIUS = 4;
        public int color;
        private int borderWidth = 1;
        private int borderColor;
        private Context context;

        /**
         * Starts with the primary guide color as both the fill and the stroke, and gives all four
         * corners the same radius (eight values: an x and a y radius per corner). mutate() returns
         * this drawable, so the overridden setStroke also stores the border color.
         */
        public GuideButtonBackground(Context context) {
            this.context = context;
            setColor(context.getResources().getColor(AppResources.color.guideButtonPrimary));
            borderWidth = WidgetUtil.convertPixelToDp(context, borderWidth);
            int cornerRadius = WidgetUtil.convertPixelToDp(context, DEFAULT_CORNER_RADIUS);
            ((GradientDrawable) this.mutate()).setStroke(borderWidth, context.getResources().getColor(AppResources.color.guideButtonPrimary));
            ((GradientDrawable) this.mutate()).setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        }

        public int getBorderColor() {
            return borderColor;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public int getSolidColor() {
            return color;
        }

        /**
         * Only records the color; nothing changes on screen until setStroke is called with it.
         */
        public void setBorderColor(int color) {
            borderColor = color;
        }

        /**
         * Records the fill so getSolidColor can return it; the constructor's first setColor call
         * also passes through here.
         */
        @Override
        public void setColor(int color) {
            super.setColor(color);
            this.color = color;
        }

        @Override
        public void setStroke(int width, int color) {
            super.setStroke(width, color);
            // only a missing stroke width falls back to 1dp; a positive width leaves the stored value as is
            borderWidth = width <= 0 ? WidgetUtil.convertPixelToDp(context, 1) : borderWidth;
            borderColor = color;
        }
    }
}
