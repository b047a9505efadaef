package com.ixnotec.richengine.event;

import java.io.Serializable;

/**
 * A named guide event (the "event" of a control) and when it fires, for example onClick.
 */
public class GuideEvent implements Serializable {
    /**
     * Both fields are Strings, and the event subclasses add no fields, so an event serializes as
     * just name and when.
     */
    private String name;
    private String when;

    public String getName() {
        return name;
    }

    public String getWhen() {
        return when;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWhen(String when) {
        this.when = when;
    }
}
