package com.ixnotec.chat.BR.BRPojo;

/**
 * An event named by the application.
 */
public class CustomEvent extends AbstractEventType {
    private String event;

    public String getEvent() {
        return event;
    }

    /**
     * Null until set; the name is kept exactly as given.
     */
    public void setEvent(String event) {
        this.event = event;
    }
}
