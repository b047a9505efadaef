package com.ixnotec.chat.BR.BRPojo;

/**
 * A predefined event.
 */
public class Event extends AbstractEventType {
    private Events eventType;

    public Events getEventType() {
        return eventType;
    }

    /**
     * Null until set to one of the predefined Events.
     */
    public void setEventType(Events eventType) {
        this.eventType = eventType;
    }
}
