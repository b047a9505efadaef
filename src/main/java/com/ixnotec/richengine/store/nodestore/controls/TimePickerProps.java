/*
 * Stores a time picker's settings (hour and minute bounds, step, format, alignment) and its
 * current selection as a time string with its index. Callers fill it through plain setters, and
 * getSnapShot turns only the selection into a JSON string.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.text.TextUtils;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TimePickerProps extends PropsBase {

    private String alignment;
    private int startHour;
    private int endHour;
    private String format;
    private int step;
    private int startMinute;
    private int endMinute;
    private String selectedTime;
    /**
     * -1 marks that no entry has been selected, and the index keeps it until setSelectedIndex is
     * called.
     */
    private int selectedIndex = -1;

    public String getAlignment() {
        return alignment;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public String getFormat() {
        return format;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    /**
     * With a selected time "9:30" at index 3 this yields an object holding time "9:30" and index
     * 3. With a null or empty time both keys are left out and the result is "{}", whatever the
     * index holds.
     */
    public String getSnapShot() {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(selectedTime)) {
            try {
                jsonObject.put("time", selectedTime);
                jsonObject.put("index", selectedIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getStep() {
        return step;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getOutputText() {
        return null;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }
}
