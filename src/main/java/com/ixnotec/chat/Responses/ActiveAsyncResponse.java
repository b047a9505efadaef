package com.ixnotec.chat.Responses;

/**
 * Whether the customer has an active asynchronous conversation.
 */
public class ActiveAsyncResponse extends Response {
    /**
     * False until setAsyncActive is called.
     */
    private boolean asyncActive;

    public boolean isAsyncActive() {
        return asyncActive;
    }

    public void setAsyncActive(boolean asyncActive) {
        this.asyncActive = asyncActive;
    }
}
