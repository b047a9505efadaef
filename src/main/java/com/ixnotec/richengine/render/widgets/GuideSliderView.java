/*
 * Wraps an inflated SeekBar whose progress counts steps up from the minimum. Its max is (max -
 * min) / step, so min 0, max 100 and step 10 give progress 0 to 10. When the first layout pass
 * ends, labels are placed in a FrameLayout under the bar in one of two modes. Step-value mode uses
 * fixed first and last labels plus one reusable middle label moved to precomputed x positions.
 * Tick mode uses one label per tick value. Each progress change greys the old selected label,
 * picks a new one, colours it black and writes its text back to the props as the selected tick.
 * The engine's enable-state handler switches the bar on and off, and the visibility guard shows or
 * hides the whole view.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SliderProps;

public class GuideSliderView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {


    private final SeekBar seekBar;
    /**
     * Text colour given to a label when it stops being the selected one.
     */
    private final int LABEL_NOT_SELECTED =  Color.parseColor("#7C7D94");


    private SliderProps slideProps;
    private FrameLayout labelContainer;
    /**
     * The label currently drawn in black. Its text is copied into slideProps by
     * updateSelectedTick.
     */
    private SeekBarLabel selectedLabel;

    /**
     * Used only in step-value mode, where one view stands in for every inner step.
     */
    private SeekBarLabel middleLabel;
    /**
     * Precomputed x of the middle label for each progress index, used only in step-value mode.
     * Index 0 is never written or read, because index 0 selects the first label.
     */
    private float[] xPositions;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateSeekBarLabels(seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public GuideSliderView(Context context, PropsBase props) {
        super(context);
        slideProps = (SliderProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

        View sliderLayout = inflate(context, AppResources.layout.slider_guide_view, null);
        seekBar = (SeekBar) sliderLayout.findViewById(AppResources.ViewIds.guide_slide);
        labelContainer = (FrameLayout) sliderLayout.findViewById(AppResources.ViewIds.slide_label_container);

        // Integer division drops any remainder: min 0, max 25 and step 10 give max progress 2, so
        // the top reachable value is 20. Step must be non-zero, or this throws
        // ArithmeticException.
        seekBar.setMax((slideProps.getMaxValue() - slideProps.getMinValue()) / slideProps.getStep());
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // The casts here and below expect a LayerDrawable whose background layer is a
        // GradientDrawable and whose progress layer is a ClipDrawable.
        LayerDrawable progressLayerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        setBackgroundContextProperty(progressLayerDrawable);

        // Runs after setBackgroundContextProperty, so a from/to gradient replaces a single
        // backgroundColor when both are set.
        if (slideProps.getContext().hasProperty("backgroundColorTo") && slideProps.getContext().hasProperty("backgroundColorFrom")) {
            GradientDrawable backgroundGradient = (GradientDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.background);
            int startGradient = Color.parseColor((String) slideProps.getContext().getProperty("backgroundColorFrom"));
            int endGradient = Color.parseColor((String) slideProps.getContext().getProperty("backgroundColorTo"));
            backgroundGradient.setColors(new int[]{startGradient, endGradient});
        }
        if (slideProps.getContext().hasProperty("progressColor")) {
            ClipDrawable colorFilteredClipDrawable = (ClipDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.progress);
            // DARKEN keeps the darker of the filter colour and the drawable's own colour for each
            // pixel.
            colorFilteredClipDrawable.setColorFilter(Color.parseColor((String) slideProps.getContext().getProperty("progressColor")), PorterDuff.Mode.DARKEN);
        }
        addView(sliderLayout);
        setTag(AppResources.ViewIds.STYLE_LOADED, Boolean.TRUE);
        // Registers for enable and force-disable events from the engine.
        slideProps.getEngine().getEnableStateHandler().setOnSubmitEvent(this);

        // labels need the measured seek bar width, so they are placed after the first layout pass
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the labels are built only once, not on every
                // later layout pass.
                seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSeekBarLabels();
            }
        });
    }

    private boolean checkCondition(String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, slideProps.getEngine());
    }

    private int getLabelCount() {
        // In step mode this is the number of steps, one less than the number of points; in tick
        // mode it is the number of ticks; with neither mode it is -1.
        if (slideProps.shouldShowSliderValue())
            return (slideProps.getMaxValue() - slideProps.getMinValue()) / slideProps.getStep();
        else if (hasTickValues()) {
            return slideProps.getTickValues().size();
        } else return -1;
    }

    /**
     * Needs a measured bar and a non-zero max. For example, width 500, thumb offset 20, max 10 and
     * index 3 give 460 usable pixels. The point is then at 460 * 3 / 10 = 138, and x is getX() +
     * 138 + 10.
     */
    private float getSeekBarPointX(SeekBar seekBar, int index) {
        //Obtain the SeekBar width in pixels, without the thumb offset on both sides
        int widthWithoutPadding = seekBar.getWidth() - (seekBar.getThumbOffset() * 2);
        //Obtain the location of the point in the SeekBar
        int pointWidth = widthWithoutPadding * index / seekBar.getMax();
        float seekBarPointX = seekBar.getX() + pointWidth + seekBar.getThumbOffset() / 2;

        return seekBarPointX;
    }

    private float getXOfMiddleLabel(SeekBarLabel middleLabel, int index, float seekBarPointX) {
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the natural width of
        // the current text, even before layout.
        middleLabel.measure(0, 0);
        return getXOfMiddleLabel(middleLabel, index, seekBarPointX, 0);
    }

    /**
     * Right-aligns the label, so its right edge falls on the last point.
     */
    private float getXOfLastLabel(SeekBarLabel middleLabel, float seekBarPointX) {
        middleLabel.measure(0, 0);
        return seekBarPointX - middleLabel.getMeasuredWidth();
    }

    /**
     * For example, min 5, step 10 and index 3 give "35".
     */
    private String getStepValue(int index) {
        // The shown value is the minimum value plus index * step.
        return String.valueOf(slideProps.getMinValue() + index * slideProps.getStep());
    }

    private boolean hasTickValues() {
        return slideProps.getTickValues() != null && slideProps.getTickValues().size() > 0;
    }

    /**
     * For example, min 0, step 10, max 100 and index 10 match; a range that step does not divide
     * evenly never matches.
     */
    private boolean isLastItem(int index) {
        // Compares the stepped value, offset by the minimum value, against the maximum value.
        return (slideProps.getMinValue() + (index) * (slideProps.getStep())) == slideProps.getMaxValue();
    }

    private boolean isMiddleTickMoved(int index) {
        return index != 0 && !isLastItem(index);
    }

    /**
     * Uses the same colour for both gradient stops, which gives a solid fill.
     */
    private void setBackgroundContextProperty(LayerDrawable progressLayerDrawable) {
        if (slideProps.getContext().hasProperty("backgroundColor")) {
            GradientDrawable backgroundGradient = (GradientDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.background);
            int startGradient = Color.parseColor((String) slideProps.getContext().getProperty("backgroundColor"));
            int endGradient = Color.parseColor((String) slideProps.getContext().getProperty("backgroundColor"));
            backgroundGradient.setColors(new int[]{startGradient, endGradient});
        }
    }

    /**
     * The first label sits 20 pixels right of point 0 and is the selection at start.
     */
    private void setFirstLabel() {
        float seekBarPointX = getSeekBarPointX(seekBar, 0);
        SeekBarLabel firstLabel = new SeekBarLabel(getContext());
        setFirstPositionLabel(firstLabel);
        labelContainer.addView(firstLabel);
        firstLabel.setX(getXOfFirstLabel(seekBarPointX));
        selectedLabel = firstLabel;
    }

    private float getXOfFirstLabel(float seekBarPointX) {
        return seekBarPointX + 20f;
    }

    private void setFirstPositionLabel(SeekBarLabel firstLabel) {
        // With neither mode active, the label keeps no text.
        if (slideProps.shouldShowSliderValue()) firstLabel.setText(String.valueOf(slideProps.getMinValue()));
        else if (hasTickValues()) {
            firstLabel.setText(slideProps.getTickValues().get(0).toString());
        }
    }

    private void setLastLabel() {
        SeekBarLabel lastLabel = new SeekBarLabel(getContext());
        setLastPositionLabel(lastLabel);
        labelContainer.addView(lastLabel);
        // Index of the last point as (max - min) / step.
        int lastLabelIndex = (slideProps.getMaxValue() - slideProps.getMinValue()) / slideProps.getStep();
        float seekBarPointX = getSeekBarPointX(seekBar, lastLabelIndex);
        lastLabel.setX(getXOfLastLabel(lastLabel, seekBarPointX));
    }

    private void setLastPositionLabel(SeekBarLabel lastLabel) {
        if (slideProps.shouldShowSliderValue()) lastLabel.setText(String.valueOf(slideProps.getMaxValue()));
        else if (hasTickValues()) {
            lastLabel.setText(slideProps.getTickValues().get(slideProps.getTickValues().size() - 1).toString());
        }
    }

    private void setMiddlePositionLabel(SeekBarLabel middleLabel, int index) {
        if (slideProps.shouldShowSliderValue()) middleLabel.setText(getStepValue(index));
        else if (hasTickValues()) {
            middleLabel.setText(slideProps.getTickValues().get(index).toString());
        }
    }

    private void setSeekBarLabels() {
        // A non-null tick list or showing slider values picks a mode, and step mode wins when both
        // hold. An empty, non-null tick list still gets first and last labels, both without text.
        if (slideProps.getTickValues() != null || slideProps.shouldShowSliderValue()) {
            if (slideProps.shouldShowSliderValue()) setStepValues();
            else setTickValues();
        }
    }

    private void setStepValues() {
        // One label per point: for example, 0 to 100 with step 10 gives 11. The loop fills
        // xPositions[1..10], measuring the middle label with each step's own text so it centres
        // correctly.
        int numberOfLabels = getLabelCount() + 1;
        xPositions = new float[numberOfLabels];
        // a single middle label is reused; its position for each step is precomputed
        middleLabel = new SeekBarLabel(getContext());
        setFirstLabel();
        for (int i = 1; i < numberOfLabels; i++) {
            setMiddlePositionLabel(middleLabel, i);
            float seekBarPointX = getSeekBarPointX(seekBar, i);
            xPositions[i] = getXOfMiddleLabel(middleLabel, i, seekBarPointX);
        }
        // The child order becomes first (0), middle (1) and last (2). updateStepValues relies on
        // the first label at index 0 and the last at the end.
        labelContainer.addView(middleLabel);
        middleLabel.setVisibility(GONE);
        setLastLabel();
        updatedSelectedLabelColor(selectedLabel);
        // Records the first label's text as the starting selected tick.
        updateSelectedTick();
    }

    private void setTickValues() {
        // Inner tick i goes at point i, so its child index and progress index line up when (max -
        // min) / step equals the tick count minus one.
        int numberOfLabels = getLabelCount();
        setFirstLabel();

        for (int i = 1; i < numberOfLabels - 1; i++) {
            SeekBarLabel labelText = new SeekBarLabel(getContext());
            labelContainer.addView(labelText);
            setMiddlePositionLabel(labelText, i);
            float seekBarPointX = getSeekBarPointX(seekBar, i);
            float xOfMiddleLabel = getXOfMiddleLabel(labelText, i, seekBarPointX);
            labelText.setX(xOfMiddleLabel);
        }
        setLastLabel();
        updatedSelectedLabelColor(selectedLabel);
        updateSelectedTick();
    }

    private void updateSeekBarLabels(SeekBar seekBar, int index) {
        if (slideProps.getTickValues() != null || slideProps.shouldShowSliderValue()) {
            // The old selection is greyed before a new one is chosen, so only one label stays
            // black.
            updateUnSelectedLabelColor(selectedLabel);
            if (slideProps.shouldShowSliderValue()) {
                updateStepValues(index);
            } else {
                updateTickValues(index);
            }
        }
    }

    private void updateSelectedTick() {
        String tick = selectedLabel.getText().toString();
        slideProps.setSelectedTick(tick);

    }

    private void updateStepValues(int index) {
        // Inner indexes move the shared middle label to its stored x and set its text for this
        // step.
        if (isMiddleTickMoved(index)) {
            middleLabel.setVisibility(VISIBLE);
            setMiddlePositionLabel(middleLabel, index);
            middleLabel.setX(xPositions[index]);
            selectedLabel = middleLabel;
        }
        if (isFirstTickMoved(index)) {
            middleLabel.setVisibility(GONE);
            // The first and last labels replace the middle one, which is hidden again.
            selectedLabel = (SeekBarLabel) labelContainer.getChildAt(0);
        }
        if (isLastTickMoved(index)) {
            middleLabel.setVisibility(GONE);
            selectedLabel = (SeekBarLabel) labelContainer.getChildAt(labelContainer.getChildCount() - 1);
        }
        updatedSelectedLabelColor(selectedLabel);
        updateSelectedTick();
    }

    private boolean isFirstTickMoved(int index) {
        return index == 0;
    }

    private boolean isLastTickMoved(int index) {
        return isLastItem(index);
    }

    private void updateTickValues(int index) {
        // Assumes progress index matches the child index of a tick label; indexes past the last
        // tick select the last label.
        selectedLabel = (SeekBarLabel) labelContainer.getChildAt(Math.min(index, labelContainer.getChildCount() - 1));
        updatedSelectedLabelColor(selectedLabel);
        updateSelectedTick();
    }

    private void updateUnSelectedLabelColor(SeekBarLabel labelText) {
        // The middle label is shared, so greying it also changes the label that will be reused for
        // the next inner index.
        labelText.setTextColor(LABEL_NOT_SELECTED);
    }

    private void updatedSelectedLabelColor(SeekBarLabel labelText) {
        labelText.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onEnabledState() {
        seekBar.setEnabled(true);
        // Keeps the props flag in step with the bar's enabled state.
        slideProps.setForceDisable(false);
    }

    @Override
    public void onForceDisable() {
        seekBar.setEnabled(false);
        slideProps.setForceDisable(true);
    }

    @Override
    public void onVisibilityChange() {
        // The guard expression is evaluated against this control's engine each time the visibility
        // event fires.
        final boolean visible = checkCondition(slideProps.getVisible().getGuard());
        setVisibilityState(visible);
    }

    public void setVisibilityState(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A wrap-content text view styled with the slider label text appearance.
     */
    private class SeekBarLabel extends AppCompatTextView {

        public SeekBarLabel(Context context) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            super.setTextAppearance(AppResources.style.GuideSeekBarLabelDefault_GuideSeekBarLabel);
        }


    }

    private float getXOfMiddleLabel(SeekBarLabel middleLabel, int index, float seekBarPointX, float higherOffset) {
        float manualSetOffset = 0;
        // Labels in the lower half of the range shift 25 pixels right; for 0 to 100 with step 10,
        // indexes 0 to 4 shift and 5 onward do not. The label is otherwise centred on the point.
        // The only shown caller passes 0 for higherOffset.
        if (index * slideProps.getStep() < (slideProps.getMaxValue() - slideProps.getMinValue()) / 2) manualSetOffset = 25;
        return seekBarPointX - (middleLabel.getMeasuredWidth() / 2) + manualSetOffset - higherOffset;
    }
}
