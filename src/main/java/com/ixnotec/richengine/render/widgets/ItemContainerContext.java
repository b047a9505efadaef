package com.ixnotec.richengine.render.widgets;

/**
 * Styling steps that every item container applies from its props context once attached.
 */
public interface ItemContainerContext {
    void setBackgroundColor();

    void setBorderColor();

    void setBorderRadius();

    void setBorderWidth();

    void setContainerMargin();

    void setContainerPadding();
}
