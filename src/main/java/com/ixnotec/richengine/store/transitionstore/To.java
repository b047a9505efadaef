package com.ixnotec.richengine.store.transitionstore;

import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageEvent;

import java.util.ArrayList;

/**
 * A transition target: a node name, guarded choices, an engagement or a custom action.
 */
public class To {
    private String to;
    /**
     * Despite the singular name, this is a list of guards. Any of the four fields may be set
     * alongside the others.
     */
    private ArrayList<Guard> guard;
    private EngageEvent event;
    private CustomActionEvent custom;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ArrayList<Guard> getGuard() {
        return guard;
    }

    public void setGuard(ArrayList<Guard> guard) {
        this.guard = guard;
    }

    public EngageEvent getEvent() {
        return event;
    }

    public void setEvent(EngageEvent event) {
        this.event = event;
    }

    public CustomActionEvent getCustom() {
        return custom;
    }

    public void setCustom(CustomActionEvent custom) {
        this.custom = custom;
    }
}
