package com.ixnotec.richengine.store.nodestore.controls.utils;

/**
 * When a control is enabled: the event that triggers a re-check (trigger) and the condition
 * (guard).
 */
public class Enabled {
    /**
     * Unlike Visible, no current state is kept here, only the trigger and the guard as strings.
     */
    private String trigger;
    private String guard;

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
}
