package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * When a control is shown: the event that triggers a re-check (trigger), the condition (guard),
 * and the current state, visible until a guard says otherwise.
 */
public class Visible {
    private String trigger;
    private String guard;
    /**
     * Starts true, so a control is shown until setVisible(false). Only setVisible changes it.
     */
    private boolean visible = true;

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getGuard() {
        return guard;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
