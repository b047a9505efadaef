package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

/**
 * A heading: its text and level (1 largest to 6); it gives no answer.
 */
public class HeadingProps extends PropsBase {
    private String text;
    /**
     * Stored as given and 0 until set; nothing here holds it to 1 to 6.
     */
    private int level;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Display only: no validation, no answer, nothing to reset.
     */
    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public String getOutputText() {
        return null;
    }

    @Override
    public void reset() {
    }
}
