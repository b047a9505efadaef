package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;

/**
 * A list of items to pick from: the picked item is the answer. No pick is index -1.
 */
public class ListProps extends PropsBase {
    private ArrayList<String> items = new ArrayList<>();
    private String header;
    private int selectedIndex = -1;
    private int defaultSelected = -1;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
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

    /**
     * The default is also the current pick until the customer picks another.
     */
    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
        this.selectedIndex = defaultSelected;
    }

    @Override
    public ValidationResult executeValidation() {
        // Without a validator the result is null, not a pass. The raw index is handed over, so -1
        // reaches the validator as no pick.
        return getValidator() != null ? getValidator().runValidationSelect(selectedIndex) : null;
    }

    @Override
    public String getOutputText() {
        // Any index outside the items, -1 included, gives no answer (null) rather than an
        // exception.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    @Override
    public void reset() {
        // Back to the default, which is -1 when no default was ever set.
        selectedIndex = defaultSelected;
    }
}
