/*
 * Sends web-call control messages for the current engagement. A caller sets the action with
 * setAction, then calls sendCustomerMessage, which trims the text, returns silently when the text
 * is empty or no engagement ID exists, and queues the text while another message is in progress.
 * Otherwise ClientMessage.sendMessage posts the body that appendPostBody fills from the engagement
 * ID, text, type, action and a fixed sequence number. A successful HTTP reply reaches the caller
 * as a Response with status 200.
 */
package com.ixnotec.chat;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.ClientMessage;

import java.util.Map;

public class NuanceCallService extends ClientMessage {
    public static final String WEBCALL_CONNECTED = "webcallConnected";
    public static final String WEBCALL_ENDED = "webcallEnded";
    public static final String WEBCALL_ERROR = "webcallError";
    public static final String WEBCALL_REQUESTED = "webcallRequest";
    public static final String WEBCALL_RECONNECTED = "webcallReconnected";
    public static final String WEBCALL_LEFT = "wcLEFT";
    public static final String CALL_LEFT_MSG = "Customer left the call.";
    public static final String CALL_WS_MSG = "Customer lost web socket connection.";
    public static final String PERM_DENIED = "wcDenied";
    public static final String CALL_QUEUED = "wcQueued";

    private static final String KEY_LINE_NR = "sequenceNumber";
    private static final String KEY_WEBCALL_ACTION = "chat.webCall.action";
    private String action;
    private boolean isCustomerClosed = false;

    NuanceCallService() {
        messageType = MessageTypes.TYPE_CHAT_WEBCALL.getType();
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("messageText", messageText);
        params.put("messageType", messageType);
        // Holds whatever setAction stored last; it is null if setAction was never called.
        params.put(KEY_WEBCALL_ACTION, action);
        // The sequence number is always "-1" for these messages.
        params.put(KEY_LINE_NR, "-1");

    }

    void sendCustomerMessage(final String customerMessage,
                             final OnSuccessListener<Response> success,
                             final OnErrorListener errorListener) {
        // Trimming happens first, so a null customerMessage throws NullPointerException here
        // rather than returning.
        this.messageText = customerMessage.trim();
        if (this.messageText == null || this.messageText.isEmpty() || getNuanInst().getEngagementID() == null) {
            return;
        }
        //if a message dispatch is in progress queue all further messages
        if (getNuanInst().getMessagingInstance() != null && getNuanInst().getMessagingInstance().isRequestProgress()) {
            // Only the text is queued; the action and the listeners passed to this call are not
            // kept with it.
            getNuanInst().getMessagingInstance().addToQueue(this.messageText);
            return;
        }

        // The response body is ignored; any successful reply is reported as status 200.
        com.android.volley.Response.Listener sucessRecipt = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (success != null) {
                    Response response1 = new Response();
                    response1.setStatusCode(200);
                    success.onResponse(response1);
                }
            }
        };
        super.sendMessage(sucessRecipt, errorListener);
    }

    /**
     * Must be called before sendCustomerMessage, because appendPostBody reads the action when the
     * body is built.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setCustomerClosed(boolean customerClosed) {
        isCustomerClosed = customerClosed;
    }
}
