package com.ixnotec.chat.interfaces;

import com.ixnotec.chat.Responses.Response;
import com.ixnotec.Listener.OnErrorListener;

import java.util.Map;

/**
 * <b>DISCLAIMER</b><br>
 * This class is an implementation detail, not part of the API contract.
 * <pre>
 * User of this library should not call the any methods in this class.
 * This interface is intended for internal use only.
 * </pre>
 *
 */
public abstract class ClientMessage extends PostRequest {
    /**
     * Appended to the API base URL on every send, giving a full endpoint such as base plus
     * /engagementAPI/v2/customer/message.
     */
    private static final String MESSAGE_PATH = "/engagementAPI/v2/customer/message";
    protected String messageText;
    protected String messageType;

    @Override
    protected abstract void appendPostBody(Map<String, String> form);

    protected String getMessageType() {
        return messageType;
    }

    protected void sendMessage(com.android.volley.Response.Listener success, OnErrorListener errorListener) {
        // The URL is built at send time, so a changed base URL takes effect on the next message.
        super.send(getNuanInst().getApiURL() + MESSAGE_PATH, success, errorListener);
    }

    protected void setMessageType(String messageType) {
        this.messageType = messageType;
    }

}
