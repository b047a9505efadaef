/*
 * Holds an on/off state plus a default to fall back to: setDefault sets both the default and the
 * current state at once, and reset copies the stored default back into the current state.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

public class SwitchProps extends PropsBase {
    private boolean active;
    private boolean defaultValue;

    public boolean isActive() {
        return active;
    }

    @Override
    public void reset() {
        active = defaultValue;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDefault(boolean defaultValue) {
        this.defaultValue = defaultValue;
        this.active = defaultValue;
    }

    @Override
    public String getOutputText() {
        return null;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }
}
