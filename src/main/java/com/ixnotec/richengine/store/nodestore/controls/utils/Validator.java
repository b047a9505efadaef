/*
 * Runs an optional chain of rules (required, minimum length, maximum length, pattern) against
 * text, a selected index or a list of check boxes, and returns a ValidationResult with pass or
 * fail and error text. Rules left null are skipped, and a failing rule's own error text wins over
 * defaultErrorText.
 */
package com.ixnotec.richengine.store.nodestore.controls.utils;

import com.ixnotec.richengine.store.nodestore.controls.CheckBoxProps;

import java.util.ArrayList;

public class Validator {
    private MaxLength maxLength;
    private MinLength minLength;
    private Pattern pattern;
    private Required required;
    private String defaultErrorText;

    public String getDefaultErrorText() {
        return defaultErrorText;
    }

    public MaxLength getMaxLength() {
        return maxLength;
    }

    public MinLength getMinLength() {
        return minLength;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public Required getRequired() {
        return required;
    }

    /**
     * Rules run in a fixed order, and each one after required runs only while the result so far
     * passes. The first failure therefore stops the chain, and its error text is kept. The
     * required rule applies only when its flag is set.
     */
    public ValidationResult runValidation(String text) {

        ValidationResult result = new ValidationResult();

        if (required != null && required.isRequired()) {
            result.setResult(required.validate(text));
            if (!result.getResult()) {
                result.setErrorText(required.getErrorText());
            }
        }
        if (minLength != null && result.getResult()) {
            // Length rules get text.length(), so "abc" is checked as 3 against both the minimum
            // and the maximum.
            result.setResult(minLength.validate(text.length()));
            if (!result.getResult()) {
                result.setErrorText(minLength.getErrorText());
            }

        }

        if (maxLength != null && result.getResult()) {
            result.setResult(maxLength.validate(text.length()));
            if (!result.getResult()) {
                result.setErrorText(maxLength.getErrorText());
            }
        }

        if (pattern != null && result.getResult()) {
            result.setResult(pattern.validate(text));
            if (!result.getResult()) {
                result.setErrorText(pattern.getErrorText());
            }
        }

        // A rule that failed without its own error text falls back to the shared default here.
        if (!result.getResult() && result.getErrorText() == null) {
            result.setErrorText(defaultErrorText);
        }

        return result;
    }

    /**
     * A negative index becomes empty text, so an enabled required rule fails for -1. Index 2 is
     * checked as the text "2".
     */
    public ValidationResult runValidationSelect(int index) {
        String text = "";
        if (index >= 0) {
            text = String.valueOf(index);
        }
        return runValidation(text);
    }

    public void setDefaultErrorText(String defaultErrorText) {
        this.defaultErrorText = defaultErrorText;
    }

    public void setMaxLength(MaxLength maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(MinLength minLength) {
        this.minLength = minLength;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setRequired(Required required) {
        this.required = required;
    }

    /**
     * Only the required rule applies to check boxes. One checked item passes at once; none checked
     * fails with required's error text, or the default when that is null. Without an enabled
     * required rule the result is returned untouched.
     */
    public ValidationResult runValidation(ArrayList<CheckBoxProps.Item> items) {
        ValidationResult result = new ValidationResult();

        if (required != null && required.isRequired()) {
            for (CheckBoxProps.Item item : items) {
                if (item.isChecked) {
                    result.setResult(true);
                    return result;
                }
            }
            result.setResult(false);
            result.setErrorText(required.getErrorText() != null ? required.getErrorText() : defaultErrorText);
        }
        return result;
    }

    public ValidationResult runValidation(int data) {
        return runValidation(String.valueOf(data));
    }


}
