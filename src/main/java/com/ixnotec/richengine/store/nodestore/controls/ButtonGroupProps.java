/*
 * Holds how a group of buttons is arranged: a layout direction, three separator flags and a linked
 * Control. The layout defaults to HORIZONTAL. All other values are plain setters and getters with
 * no checks. Reset, validation and output do no work here.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

public class ButtonGroupProps extends PropsBase {

    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";

    private Control control;
    /**
     * setLayout accepts any string; only VERTICAL and HORIZONTAL are named as constants.
     */
    private String layout = HORIZONTAL;

    public Control getControl() {
        return control;
    }

    public boolean getHorizontalSeparator() {
        return horizontalSeparator;
    }

    public String getLayout() {
        return layout;
    }

    public boolean getTopSeparator() {
        return topSeparator;
    }

    public boolean getVerticalSeparator() {
        return verticalSeparator;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public void setHorizontalSeparator(boolean horizontalSeparator) {
        this.horizontalSeparator = horizontalSeparator;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setTopSeparator(boolean topSeparator) {
        this.topSeparator = topSeparator;
    }

    public void setVerticalSeparator(boolean verticalSeparator) {
        this.verticalSeparator = verticalSeparator;
    }

    /**
     * Declared after the accessors but still initialised to false, so every flag reads false until
     * it is set.
     */
    private boolean topSeparator, verticalSeparator, horizontalSeparator;

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getOutputText() {
        return null;
    }
}
