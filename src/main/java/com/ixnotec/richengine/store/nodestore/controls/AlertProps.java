package com.ixnotec.richengine.store.nodestore.controls;

/**
 * An alert box: a heading's text with the action type it stands for.
 */
public class AlertProps extends HeadingProps {
    /**
     * Like a heading, it gives no answer and runs no validation.
     */
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
