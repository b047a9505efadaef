/*
 * Checks a value for presence: text counts when it is non-null and non-empty, and a number counts
 * when it is zero or positive.
 */
package com.ixnotec.richengine.store.nodestore.controls.utils;

public class Required extends Validation {

    private boolean isRequired;

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean validate(String value) {
        return !(value == null || value.isEmpty());
    }

    public boolean validate(int value) {
        return value >= 0;
    }
}
