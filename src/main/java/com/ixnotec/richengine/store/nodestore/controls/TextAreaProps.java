package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A multi-line input with its number of rows.
 */
public class TextAreaProps extends InputProps {
    /**
     * Zero until set; nothing here checks the range.
     */
    private int rows;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
