package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

/**
 * A list of widgets held in one control; the widgets answer for themselves.
 */
public class ItemsProps extends PropsBase {
    private Control control;

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    /**
     * There is no answer to check here; each widget in the held control answers for itself.
     */
    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public String getOutputText() {
        return null;
    }

    /**
     * The reset is handed on to the held control; without one there is nothing to clear.
     */
    @Override
    public void reset() {
        if (control != null) {
            control.reset();
        }
    }
}
