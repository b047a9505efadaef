/*
 * Holds a calendar control's settings: the allowed date bounds, an optional range, a weekend flag,
 * a range-select flag and the current selection. setDefaultDate sets both the selection and the
 * value that reset goes back to. getOutputText reports the current selection.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

public class CalendarProps extends PropsBase {

    /**
     * Dates are stored as the strings given; nothing here parses, compares or checks their format.
     */
    private String startDate, endDate, selectedDate, rangeStartDate, rangeEndDate;
    private boolean allowWeekends, hasRangeSelect;
    private String defaultDate;

    private Control control;

    /**
     * A setter despite its name; isAllowWeekends reads the value back.
     */
    public void allowWeekends(boolean allowWeekends) {
        this.allowWeekends = allowWeekends;
    }

    public Control getControl() {
        return control;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public String getOutputText() {
        // The selected date, which is null until a default or a selection has been set.
        return getSelectedDate();
    }

    public String getRangeEndDate() {
        return rangeEndDate;
    }

    public String getRangeStartDate() {
        return rangeStartDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isAllowWeekends() {
        return allowWeekends;
    }

    public boolean rangeSelect() {
        return hasRangeSelect;
    }

    @Override
    public void reset() {
        // Goes back to the date from setDefaultDate, or null if none was given; setSelectedDate
        // alone never moves this target.
        selectedDate = defaultDate;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    /**
     * Also sets the selection, so a new calendar starts on its default. For example,
     * setDefaultDate(A), then setSelectedDate(B), then reset() leaves A.
     */
    public void setDefaultDate(String selectedDate) {
        this.selectedDate = selectedDate;
        this.defaultDate = selectedDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRangeEndDate(String rangeEndDate) {
        this.rangeEndDate = rangeEndDate;
    }

    public void setRangeStartDate(String rangeStartDate) {
        this.rangeStartDate = rangeStartDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * A setter whose value is read back by rangeSelect.
     */
    public void shouldRangeSelect(boolean hasRangeSelect) {
        this.hasRangeSelect = hasRangeSelect;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }
}
