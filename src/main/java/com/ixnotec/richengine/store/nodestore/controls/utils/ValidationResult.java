package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * Outcome of a control's validation: passes until a rule fails, with that rule's error text.
 */
public class ValidationResult {
    /**
     * Starts true, so a new result passes until setResult(false). Being a Boolean, it can also be
     * set to null.
     */
    private Boolean result = true;
    private String errorText;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
