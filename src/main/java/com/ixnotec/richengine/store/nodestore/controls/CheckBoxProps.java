package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;

/**
 * Check boxes, one per item; the checked items, comma-joined, are the answer.
 */
public class CheckBoxProps extends PropsBase {
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Stored apart from items; validation, output and reset use only items.
     */
    private ArrayList<String> values;
    private String helpText;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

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

    @Override
    public ValidationResult executeValidation() {
        // The validator gets the items themselves; with no validator, the result is null.
        return getValidator() != null ? getValidator().runValidation(items) : null;
    }

    @Override
    public String getOutputText() {
        StringBuilder checked = new StringBuilder();
        for (Item item : items) {
            if (item.isChecked) {
                // Commas go only between values: checking "Red" and "Blue" gives "Red,Blue".
                if (checked.length() > 0) checked.append(',');
                checked.append(item.value);
            }
        }
        // Returns null rather than an empty string when nothing is checked.
        return checked.length() > 0 ? checked.toString() : null;
    }

    @Override
    public void reset() {
        // Unchecks every item but keeps the list.
        for (Item item : items) {
            item.isChecked = false;
        }
    }

    /**
     * One check box: its text and whether it is checked.
     */
    public class Item {
        public String value;
        public boolean isChecked;

        public Item(String value) {
            this.value = value;
        }
    }
}
