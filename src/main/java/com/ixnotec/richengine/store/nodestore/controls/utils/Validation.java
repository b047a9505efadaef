package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * A validation rule with the error text to show when it fails.
 */
public class Validation {
    /**
     * The rule itself and its validate method live in each subclass; there is no shared one.
     */
    private String errorText;

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
