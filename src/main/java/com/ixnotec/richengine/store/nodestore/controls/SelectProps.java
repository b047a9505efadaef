package com.ixnotec.richengine.store.nodestore.controls;

import java.util.ArrayList;

/**
 * A drop-down: the items shown, the values they stand for, a header and a help text.
 */
public class SelectProps extends ListProps {
    /**
     * These values are kept beside the items, but the inherited getOutputText returns the item
     * text, not the value.
     */
    private ArrayList<String> values = new ArrayList<>();
    private String helpText;

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}
