/*
 * Pairs a control id with the error text for it; GlobalBus.fireErrorEvent passes it to the
 * engine's error state handler.
 */
package com.ixnotec.richengine.event;

import java.io.Serializable;

public class ErrorEvent implements Serializable {
    private String controlID;
    private String errorText;

    public String getControlID() {
        return controlID;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setControlID(String id) {
        this.controlID = id;
    }

    public void setErrorText(String text) {
        this.errorText = text;
    }
}
