package com.ixnotec.chat.constants;

/**
 * Where an engagement is launched from, as sent with the engagement request.
 */
public enum LaunchTypes {
    MOBILE("mobile");

    private final String type;

    LaunchTypes(String type) {
        this.type = type;
    }

    /**
     * The text sent with the request: "mobile" for MOBILE.
     */
    public String getType() {
        return type;
    }
}
