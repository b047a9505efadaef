package com.ixnotec.chat.constants;

/**
 * What the customer did with the chat window, as sent to the activity endpoint.
 */
public enum CustomerActivity {
    RESTORE("restore"), MINIMIZED("minimized");

    private final String activity;

    /**
     * getActivity gives the lowercase text sent, not the constant name.
     */
    CustomerActivity(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }
}
