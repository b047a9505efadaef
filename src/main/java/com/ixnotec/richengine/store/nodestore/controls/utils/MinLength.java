package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * Passes when the text is at least count long.
 */
public class MinLength extends Validation {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Inclusive: with count 3, a length of 3 passes and 2 fails.
     */
    public boolean validate(int length) {
        return length >= count;
    }
}
