/*
 * Shows a horizontal, scrollable row of round colour swatches built from ColorPickerProps and
 * records the index of the tapped swatch in the props. The constructor draws one swatch per colour
 * string, then marks the props' selected index, then registers for visibility and enable-state
 * callbacks from the engine. A list holding a single '#' entry that is not a valid colour is
 * converted first, and its swatches ignore clicks. Selection lives in two places: the props'
 * selectedIndex and the selectedButton field. onColorPicked and onVisibilityChange keep the two in
 * step.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ColorPickerProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideColorPickerView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {

    private final ColorPickerProps propBase;
    private final LinearLayout container;
    private final HorizontalScrollView scrollView;
    /**
     * -1 for normal swatches. It is switched to the reply type before drawing so that every swatch
     * receives it.
     */
    private int viewType = -1;
    /**
     * The swatch currently outlined, kept so the next selection can clear its outline; null until
     * one is marked.
     */
    private RoundButton selectedButton;
    /**
     * Index copied from the props in the constructor and read only by setDefaultSelectedButton.
     */
    private int defaultSelectedColor;

    public GuideColorPickerView(Context context, PropsBase propBase) {
        super(context);
        this.propBase = (ColorPickerProps) propBase;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

        container = new LinearLayout(context);

        LinearLayout.LayoutParams containerLayoutParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParms.gravity = Gravity.CENTER_VERTICAL;
        container.setLayoutParams(containerLayoutParms);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        // Conversion must come before drawRoundButtons so the swatch uses the converted colour and
        // the reply view type.
        if (isReplyView()) {
            processColor();
            setViewAsReply();
        }

        drawRoundButtons();

        scrollView = new HorizontalScrollView(context);
        // The scroll view reuses the container's layout params object, which is wrap content and
        // vertically centred.
        scrollView.setLayoutParams(containerLayoutParms);

        scrollView.addView(container);

        // Runs after drawing because the default swatch is looked up by child index in the
        // container.
        if (hasDefaultSelectedColor()) {
            defaultSelectedColor = this.propBase.getSelectedIndex();
            setDefaultSelectedButton();
        }

        addView(scrollView);

        setTag(AppResources.ViewIds.STYLE_LOADED, true);

        // The visibility listener is registered only when the props carry a visibility rule, since
        // onVisibilityChange reads its guard. The submit-event registration is unconditional.
        if (this.propBase.getVisible() != null)
            this.propBase.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(this.propBase.getVisible().getTrigger(), this);
        this.propBase.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
    }

    private boolean checkCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, propBase.getEngine());
    }

    /**
     * Style values are read once and shared by every swatch. Each swatch gets its list index as
     * position, which the click listener reports back.
     */
    private void drawRoundButtons() {
        String borderColor = getBorderColor();
        int borderRadius = getBorderRadius();
        int width = getButtonWidth();
        int height = getButtonHeight();
        int borderWidth = getBorderWidth();
        String selectedOutlineColor = getSelectedOutlineColor();

        for (int i = 0; i < propBase.getColors().size(); i++) {
            RoundButton roundButton = getRoundButton(borderColor, borderRadius, borderWidth, width, height, selectedOutlineColor, propBase.getColors().get(i));
            roundButton.setPosition(i);
            roundButton.setViewType(viewType);
            setOnClickListener(roundButton);
            container.addView(roundButton);
        }
    }

    /**
     * These style getters return null or -1 when the key is missing. getRoundButton treats those
     * values as unset and keeps the builder defaults, so a stored value of -1 also counts as
     * unset.
     */
    private String getBorderColor() {
        if (propBase.getContext().hasProperty("border")) {
            return (String) propBase.getContext().getProperty("border");
        } else {
            return null;
        }
    }

    private int getBorderRadius() {
        if (propBase.getContext().hasProperty("borderRadius")) {
            return (int) propBase.getContext().getProperty("borderRadius");
        } else {
            return -1;
        }

    }

    private int getBorderWidth() {
        if (propBase.getContext().hasProperty("borderWidth")) {
            return (int) propBase.getContext().getProperty("borderWidth");
        } else {
            return -1;
        }
    }

    private int getButtonHeight() {
        if (propBase.getContext().hasProperty("height")) {
            return (int) propBase.getContext().getProperty("height");
        } else {
            return -1;
        }
    }

    private int getButtonWidth() {
        if (propBase.getContext().hasProperty("width")) {
            return (int) propBase.getContext().getProperty("width");
        } else {
            return -1;
        }
    }

    /**
     * Starts a fresh builder per swatch and overrides only the values that were found in the props
     * context.
     */
    private RoundButton getRoundButton(String borderColor, int borderRadius, int borderWidth, int width, int height, String selectedOutlineColor, String sourceColor) {
        RoundButton.RoundButtonBuilder builder = new RoundButton.RoundButtonBuilder();
        builder.setSize(propBase.getSize());
        if (borderColor != null) {
            builder.setBorderColor(borderColor);
        }
        if (borderRadius != -1) {
            builder.setBorderRadius(borderRadius);
        }
        if (width != -1) {
            builder.setWidth(width);
        }
        if (height != -1) {
            builder.setHeight(height);
        }
        if (borderWidth != -1) {
            builder.setBorderWidth(borderWidth);
        }
        if (selectedOutlineColor != null) {
            builder.setSelectedOutlineColor(selectedOutlineColor);
        }

        return builder.build(getContext(), sourceColor);
    }

    private String getSelectedOutlineColor() {
        if (propBase.getContext().hasProperty("selectedOutlineColor")) {
            return (String) propBase.getContext().getProperty("selectedOutlineColor");
        } else {
            return null;
        }

    }

    /**
     * -1 in the props means no default selection.
     */
    private boolean hasDefaultSelectedColor() {
        return propBase.getSelectedIndex() != -1;
    }

    // A single '#' entry that is not a parsable color is treated as a reply value
    private boolean isReplyView() {

        // Lists with several entries, and a single entry that parses as a colour, both count as
        // normal pickers.
        if (propBase.getColors().size() == 1 && propBase.getColors().get(0).startsWith("#")) {
            try {
                Color.parseColor(propBase.getColors().get(0));
            } catch (IllegalArgumentException e) {
                return true;
            }
        }

        return false;
    }

    /**
     * The index is written to the props first. The previous outline is then cleared before the new
     * one is drawn, so tapping the swatch that is already selected leaves it marked.
     */
    private void onColorPicked(int position, RoundButton roundButton) {
        propBase.setSelectedIndex(position);
        resetPreviousSelectedButton();
        roundButton.markSelected();
        selectedButton = roundButton;
    }

    private void processColor() {
        ColorPickerProps.Color color = ColorPickerProps.Color.getColor(propBase.getColors().get(0), propBase);
        // The converted colour replaces the entry in place. A reply with no stored colour leaves
        // the list empty, so no swatch is drawn.
        propBase.getColors().remove(0);
        if (color.getColorAsString() != null)
            propBase.getColors().add(color.getColorAsString());
    }

    private void resetPreviousSelectedButton() {
        if (selectedButton != null) {
            selectedButton.unMarkSelected();
        }
    }

    /**
     * Values other than left, center or right leave the gravity unchanged. This is applied on
     * attach rather than in the constructor.
     */
    private void setAlignment(String alignment) {
        switch (alignment) {
            case "left":
                ((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.LEFT;
                break;
            case "center":
                ((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.CENTER;
                break;
            case "right":
                ((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.RIGHT;
                break;
        }
    }

    private void setOnClickListener(RoundButton roundButton) {
        // The event fires after selection state is updated, so listeners see the new
        // selectedIndex.
        roundButton.setClickListener(new RoundButton.ClickListener() {
            @Override
            public void onClick(int position, RoundButton roundButton) {
                onColorPicked(position, roundButton);
                if (propBase.getEvent() != null)
                    GlobalBus.fireEvent(propBase.getEvent(), propBase.getEngine());
            }
        });
    }

    // reply view type; buttons of this type ignore clicks
    private void setViewAsReply() {
        viewType = 113;
    }

    /**
     * Recurses so that nested groups and all their children get the same enabled flag.
     */
    private void toggleStateOfColorPicker(boolean toggle, ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            childAt.setEnabled(toggle);
            if (childAt instanceof ViewGroup)
                toggleStateOfColorPicker(toggle, (ViewGroup) childAt);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlignment(propBase.getAlignment());
    }

    @Override
    public void onEnabledState() {
        // Enables every swatch without evaluating any guard; onForceDisable disables them in the
        // same way.
        toggleStateOfColorPicker(true, container);

    }

    @Override
    public void onForceDisable() {
        toggleStateOfColorPicker(false, container);
    }

    @Override
    public void onVisibilityChange() {
        setVisibilityState(checkCondition(propBase.getVisible().getGuard()));
        // The old outline is cleared before the stored one is reapplied, so two swatches are never
        // outlined at once.
        resetPreviousSelectedButton();
        // Reapplies the swatch currently stored in the props. When selectedIndex is -1 no button
        // is marked.
        int currentIndex = propBase.getSelectedIndex();
        // The bounds check keeps an out-of-range index, for example 4 with three colours, from
        // casting a null child.
        if (currentIndex >= 0 && currentIndex < container.getChildCount()) {
            selectedButton = (RoundButton) container.getChildAt(currentIndex);
            selectedButton.markSelected();
        }
    }

    public void setDefaultSelectedButton() {
        // Only the upper bound is checked, since the constructor calls this only when the index is
        // not -1. With three colours, index 2 outlines the third swatch and index 3 outlines none.
        if (defaultSelectedColor < propBase.getColors().size()) {
            selectedButton = (RoundButton) container.getChildAt(defaultSelectedColor);
            selectedButton.markSelected();
        }
    }

    public void setVisibilityState(boolean visibilityState) {
        setVisibility(visibilityState ? VISIBLE : GONE);
    }

    /**
     * A round swatch drawn on a layered background. The fill and border go on the primary_circle
     * layer, and the selection outline goes on the outer_circle layer. RoundButtonBuilder.build
     * fills every field and then calls draw.
     */
    private static class RoundButton extends AppCompatButton {

        private int color;
        private int borderColor;
        private int borderRadius;
        private int width;
        private int height;
        private int borderWidth;
        private Context context;
        private int selectedOutlineColor;
        private int position;
        private int viewType;
        private ClickListener clickListener;


        private RoundButton(Context context) {
            super(context);
            this.context = context;
        }

        private void draw() {

            // width and height have already been converted by the builder.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

            // A margin of 5, converted through WidgetUtil.convertPixelToDp, on every side.
            int margin = WidgetUtil.convertPixelToDp(context, 5.0f);
            layoutParams.setMargins(margin, margin, margin, margin);

            setLayoutParams(layoutParams);

            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(AppResources.drawable.bg_color_picker_item);

            // mutate() gives this layer its own state, so setting its fill does not change the
            // same drawable in other swatches loaded from the resource.
            GradientDrawable randomColor = (GradientDrawable) layerDrawable.findDrawableByLayerId(AppResources.ViewIds.primary_circle);
            ((GradientDrawable) randomColor.mutate()).setColor(color);

            // The border stroke goes on the primary circle, not on the outer circle that carries
            // the selection outline.
            setBorderColor(randomColor);

            setBackground(layerDrawable);

            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swatches with the reply view type 113 drop clicks, as do swatches with no
                    // listener set.
                    if (clickListener != null && viewType != 113)
                        clickListener.onClick(position, (RoundButton) v);
                }
            });
        }

        private void setBorderColor(GradientDrawable outerCircle) {
            outerCircle.mutate();
            // The stroke width is converted through WidgetUtil.convertPixelToDp; the builder
            // default width is 1.
            outerCircle.setStroke(WidgetUtil.convertPixelToDp(context, borderWidth), borderColor);
        }

        private void setOutlineColor(int color) {
            // The background is mutated before the stroke changes, so each swatch's outline is set
            // independently.
            LayerDrawable layerDrawable = (LayerDrawable) getBackground().mutate();

            GradientDrawable drawableByLayerId = (GradientDrawable) layerDrawable.findDrawableByLayerId(AppResources.ViewIds.outer_circle);
            drawableByLayerId.mutate();
            // The outline width of 2 is passed unconverted, unlike the border width.
            drawableByLayerId.setStroke(2, color);
        }

        public void markSelected() {
            setOutlineColor(selectedOutlineColor);
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public void unMarkSelected() {
            // Selection is cleared by stroking the outline in transparent rather than removing the
            // stroke.
            setOutlineColor(context.getResources().getColor(android.R.color.transparent));
        }

        public interface ClickListener {
            void onClick(int position, RoundButton roundButton);
        }

        /**
         * Holds per-swatch defaults: border colour, outline colour, size "small" and border width
         * 1. A width or height of -1 means the value is derived from size.
         */
        private static class RoundButtonBuilder {

            private static final int SIZE_SMALL = 35;
            private static final int SIZE_LARGE = 45;
            private String borderColor = "#000000";
            private int borderRadius = SIZE_SMALL;
            private int width = -1;
            private int height = -1;
            private String selectedOutlineColor = "#CFCFCF";
            private String size = "small";
            private int borderWidth = 1;

            /**
             * Every colour string goes through Color.parseColor, which throws
             * IllegalArgumentException for an unparsable value. Size "small" picks 35; any other
             * value, including null, picks 45, and only dimensions still at -1 take it. Example:
             * size "large" with width 60 set gives 60 by 45 before conversion.
             */
            public RoundButton build(Context context, String source) {
                RoundButton button = new RoundButton(context);
                button.color = Color.parseColor(source);
                button.borderColor = Color.parseColor(borderColor);
                button.selectedOutlineColor = Color.parseColor(selectedOutlineColor);
                button.borderRadius = WidgetUtil.convertPixelToDp(context, borderRadius);
                int size = this.size != null && this.size.equals("small") ? SIZE_SMALL : SIZE_LARGE;
                if (width == -1) {
                    width = size;
                }
                if (height == -1) {
                    height = size;
                }
                button.width = WidgetUtil.convertPixelToDp(context, width);
                button.height = WidgetUtil.convertPixelToDp(context, height);
                button.borderWidth = borderWidth;
                button.draw();
                return button;
            }


            public RoundButtonBuilder setBorderColor(String borderColor) {

                this.borderColor = borderColor;
                return this;
            }

            public RoundButtonBuilder setBorderRadius(int borderRadius) {
                this.borderRadius = borderRadius;
                return this;
            }

            public RoundButtonBuilder setBorderWidth(int borderWidth) {
                this.borderWidth = borderWidth;
                return this;
            }

            public RoundButtonBuilder setHeight(int height) {
                this.height = height;
                return this;
            }

            public RoundButtonBuilder setSelectedOutlineColor(String selectedOutlineColor) {
                this.selectedOutlineColor = selectedOutlineColor;
                return this;
            }

            public RoundButtonBuilder setSize(String size) {
                this.size = size;
                return this;
            }

            public RoundButtonBuilder setWidth(int width) {
                this.width = width;
                return this;
            }
        }
    }
}
