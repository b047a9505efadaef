package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;

/**
 * Radio buttons: one per value, labelled by the option of the same index; the picked option is
 * the answer. layout "inline" floats the buttons, buttonLayout says how each button is drawn.
 */
public class RadioButtonProps extends PropsBase {
    /**
     * The options may be null; the values start as an empty list.
     */
    private ArrayList<String> options;
    private ArrayList<String> values = new ArrayList<>();
    private String layout = "";
    private String buttonLayout = "";
    private String helpText;
    private int selectedIndex = -1;
    private int defaultSelected = -1;

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getButtonLayout() {
        return buttonLayout;
    }

    public void setButtonLayout(String buttonLayout) {
        this.buttonLayout = buttonLayout;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
        // As in ListProps, the default is also the current pick until another is made.
        this.selectedIndex = defaultSelected;
    }

    @Override
    public ValidationResult executeValidation() {
        return getValidator() != null ? getValidator().runValidationSelect(selectedIndex) : null;
    }

    @Override
    public String getOutputText() {
        if (selectedIndex < 0) {
            return null;
        }
        // The option at the index is the answer when there is one; otherwise the value at that
        // index is. For example, options ["Yes"] with values ["y", "n"] and index 1 gives "n". An
        // index past both lists gives null.
        ArrayList<String> texts = options != null && selectedIndex < options.size() ? options : values;
        return selectedIndex < texts.size() ? texts.get(selectedIndex) : null;
    }

    @Override
    public void reset() {
        // Back to the default, which is -1 when none was set.
        selectedIndex = defaultSelected;
    }
}
