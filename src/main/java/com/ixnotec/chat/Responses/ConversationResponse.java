/*
 * Carries a conversation's active flag and its message responses.
 */
package com.ixnotec.chat.Responses;

import java.util.ArrayList;

/**
 * Class to hold information about a conversation.
 */
public class ConversationResponse extends Response {

    private Boolean isActive = false;

    private ArrayList<GetMessageResponse> messages;

    public Boolean getActive() {
        return isActive;
    }

    public ArrayList<GetMessageResponse> getMessages() {
        return messages;
    }

    /**
     * Only "active" or "followup" set the flag; other values leave it unchanged, and null throws.
     */
    public void setActive(String value) {
        if (value.equals("active") ||
                value.equals("followup")) {
            this.isActive = true;
        }

    }

    /**
     * Appends only after setMessages has supplied a list; before that the message is silently
     * dropped.
     */
    public void setMessage(GetMessageResponse message) {
        if (this.messages != null) {
            this.messages.add(message);
        }
    }

    public void setMessages(ArrayList<GetMessageResponse> messages) {
        this.messages = messages;
    }

}
