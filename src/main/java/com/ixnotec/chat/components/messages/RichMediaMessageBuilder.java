/*
 * Mutable holder for one message being shown: the source Message, an optional GetMessageResponse,
 * a separate rich media Message, three flags and a display state string drawn from the State
 * constants. Nothing here computes values; callers set fields and read them back.
 */
package com.ixnotec.chat.components.messages;

import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.persistence.Message;

public class RichMediaMessageBuilder {
    /**
     * Starts as DISPLAY_AS_NORMAL_MESSAGE until setState changes it.
     */
    private String state = State.DISPLAY_AS_NORMAL_MESSAGE;
    private GetMessageResponse getMessageResponse;
    private Message message;
    /**
     * Stays null until setRichMediaMessage is called; neither constructor sets it.
     */
    private Message richMediaMessage;
    /**
     * No constructor takes isAsync, so it is false until setAsync is called.
     */
    private boolean isAsync, isChatRestore, isCustomerAction;


    /**
     * Delegates to the three-argument constructor, then adds the response, which that constructor
     * leaves null.
     */
    public RichMediaMessageBuilder(Message message, GetMessageResponse getMessageResponse, boolean isChatRestore, boolean isCustomerAction) {
        this(message, isChatRestore, isCustomerAction);
        this.getMessageResponse = getMessageResponse;
    }

    public RichMediaMessageBuilder(Message message, boolean isChatRestore, boolean isCustomerAction){
        this.message = message;
        this.isChatRestore = isChatRestore;
        this.isCustomerAction = isCustomerAction;
    }

    public GetMessageResponse getGetMessageResponse() {
        return getMessageResponse;
    }

    public Message getMessage() {
        return message;
    }

    public Message getRichMediaMessage() {
        return richMediaMessage;
    }

    public String getState() {
        return state;
    }

    public boolean isAsync() {
        return isAsync;
    }


    public boolean isChatRestore() {
        return isChatRestore;
    }

    public boolean isCustomerAction() {
        return isCustomerAction;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public void setChatRestore(boolean chatRestore) {
        isChatRestore = chatRestore;
    }

    public void setCustomerAction(boolean customerAction) {
        isCustomerAction = customerAction;
    }

    public void setGetMessageResponse(GetMessageResponse getMessageResponse) {
        this.getMessageResponse = getMessageResponse;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setRichMediaMessage(Message richMediaMessage) {
        this.richMediaMessage = richMediaMessage;
    }

    /**
     * Any string is stored; nothing checks it against the State constants.
     */
    public void setState(String state) {
        this.state = state;
    }


    /**
     * Holds only the string constants used for state, read as
     * RichMediaMessageBuilder.State.DISPLAY_NONE and so on.
     */
    public final class State {
        public static final String DISPLAY_AS_NORMAL_MESSAGE = "DISPLAY_AS_NORMAL_MESSAGE";
        public static final String DISPLAY_NONE = "DISPLAY_NONE";
        public static final String DISPLAY_MESSAGE_TEXT = "DISPLAY_MESSAGE_TEXT";
        public static final String DISPLAY_RICH_MEDIA = "DISPLAY_RICH_MEDIA"; // consider this use case: messages that are only render media.
        public static final String DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA = "DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA"; // consider this use case: messages that has rich media with text.
    }
}
