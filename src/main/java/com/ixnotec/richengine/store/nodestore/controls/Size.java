package com.ixnotec.richengine.store.nodestore.controls;

import java.io.Serializable;

/**
 * A width and height in pixels; -1 means not given.
 */
public class Size implements Serializable {
    private int width = -1;
    private int height = -1;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Both must be given. A zero counts as given; only -1 means missing.
     */
    public boolean hasWidthAndHeight() {
        return width != -1 && height != -1;
    }
}
