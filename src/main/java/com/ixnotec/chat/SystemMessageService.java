/*
 * Sends system-type chat messages for the current engagement. sendCustomerMessage trims the text,
 * returns silently when it is empty or no engagement ID exists, and otherwise posts through
 * ClientMessage.sendMessage. appendPostBody supplies the engagement ID, text, type and a return
 * receipt flag. Unlike the web-call sender, it never queues a message while another is in
 * progress.
 */
package com.ixnotec.chat;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.ClientMessage;
import com.ixnotec.logger.NLog;

import java.util.Map;

public class SystemMessageService extends ClientMessage {

    SystemMessageService() {
        messageType = MessageTypes.TYPE_CHAT_COMMUNICATION_SYSTEM.getType();
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("messageText", messageText);
        params.put("messageType", messageType);
        // Every system message asks for a return receipt with the value "0".
        params.put("return.receipt", "0");
    }

    void sendCustomerMessage(final String customerMessage,
                             final OnSuccessListener<Response> success,
                             final OnErrorListener errorListener) {
        NLog.d(customerMessage);
        // A null customerMessage throws NullPointerException at trim before the emptiness check
        // runs.
        this.messageText = customerMessage.trim();
        if (this.messageText == null || this.messageText.isEmpty() || getNuanInst().getEngagementID() == null) {
            return;
        }

        com.android.volley.Response.Listener sucessRecipt = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (success != null) {
                    // The reply body is discarded; success is always reported as status 200.
                    Response response1 = new Response();
                    response1.setStatusCode(200);
                    success.onResponse(response1);
                }
            }
        };
        super.sendMessage(sucessRecipt, errorListener);
    }
}
