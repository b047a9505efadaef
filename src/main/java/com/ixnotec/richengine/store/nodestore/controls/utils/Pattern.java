package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * Passes when the whole text matches the regular expression.
 */
public class Pattern extends Validation {
    private String pattern;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean validate(String text) {
        // matches() needs the whole text to match. A null text fails instead of throwing, and the
        // pattern is compiled on every call.
        return text != null && java.util.regex.Pattern.compile(pattern).matcher(text).matches();
    }
}
