package com.ixnotec.chat.BR.BRPojo;

/**
 * The predefined events, with the names they have in the rules.
 */
public enum Events {
    onAnyEvent("onAnyEvent"),
    onPageLanding("onPageLanding"),
    onChatLaunched("onChatLaunched"),
    onChatClosed("onChatClosed"),
    onCustomerMsg("onCustomerMsg"),
    onAgentMsg("onAgentMsg");

    /**
     * Each name here equals its constant's name.
     */
    private final String value;

    Events(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * The event with this name; an unknown name is an IllegalArgumentException.
     */
    public static Events fromValue(String value) {
        // Matches case-sensitively; null or an unknown name throws IllegalArgumentException
        // carrying that name, e.g. "onchatclosed" fails.
        for (Events e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
