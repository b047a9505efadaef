/*
 * Holds a slider's range and step (by default 0 to 100 in steps of 10), the selected tick as a
 * string starting at "0", optional tick labels parsed from JSON, and whether to show the current
 * value. The constructor seeds a default progress color in the shared context, and Context names
 * the color keys for progress and background.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;

public class SliderProps  extends PropsBase {
    private int minValue, maxValue, step;
    /**
     * Kept as text rather than as an index; the default String.valueOf(0) is "0".
     */
    private String selectedTick;
    /**
     * Null until setTickValues runs, and setTickValues adds only strings despite the Object
     * element type.
     */
    private ArrayList<Object> tickValues;
    /**
     * False by default, so the value stays hidden until setSliderValueVisibility(true) is called.
     */
    private boolean showSliderValue;


    public SliderProps(){
        super();
        minValue = 0;
        maxValue = 100;
        step = 10;
        selectedTick = String.valueOf(0);
        // Runs after super() has created the base context this call writes into, so the progress
        // color is present even when the JSON gives none.
        this.context.setProperty(Context.PROGRESS_COLOR, "#EBC9C3");
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public String getSelectedTick() {
        return selectedTick;
    }

    public int getStep() {
        return step;
    }

    public ArrayList<Object> getTickValues() {
        return tickValues;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setSelectedTick(String selectedTick) {
        this.selectedTick = selectedTick;
    }

    public void setSliderValueVisibility(boolean show) {
        showSliderValue = show;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Replaces any earlier list. Numbers in the array come back as their text from nextString, and
     * on IOException the list keeps the items read so far.
     */
    public void setTickValues(JsonReader jr) {
        try {
            jr.beginArray();
            tickValues = new ArrayList<>();
            while (jr.hasNext()) {
                tickValues.add(jr.nextString());
            }
            jr.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean shouldShowSliderValue(){
        return showSliderValue;
    }

    @Override
    public ValidationResult executeValidation(){
        return null;
    }

    @Override
    public void reset(){

    }

    @Override
    public String getOutputText() {
        return null;
    }

    public static class Context extends BaseContext{
        public static final String PROGRESS_COLOR   = "progressColor";
        public static final String BACKGROUND_COLOR = "backgroundColor";
        public static final String BACKGROUND_COLOR_FROM = "backgroundColorFrom";
        public static final String BACKGROUND_COLOR_TO = "backgroundColorTo";
    }
}
