package com.ixnotec.chat.Responses;

/**
 * Whether the customer has messages not yet read.
 */
public class PendingMessageResponse extends Response {
    private boolean pendingMessages;

    /**
     * False until setPendingMessages(true) is called.
     */
    public boolean hasPendingMessages() {
        return pendingMessages;
    }

    public void setPendingMessages(boolean pendingMessages) {
        this.pendingMessages = pendingMessages;
    }
}
