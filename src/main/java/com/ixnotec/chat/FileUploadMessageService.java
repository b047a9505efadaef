/*
 * Sends a file-upload message for the current engagement, with fileDeleteSetting ON_CHAT_END and
 * return.receipt 0. sendCustomerMessage sets messageText, then calls sendMessage, whose fields
 * come from appendPostBody. When a request is already in progress, only the text is queued.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.ClientMessage;

import java.util.Map;

public class FileUploadMessageService extends ClientMessage {

    FileUploadMessageService() {
        messageType = MessageTypes.TYPE_FILE_UPLOAD.getType();
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("messageText", messageText);
        params.put("messageType", messageType);
        params.put("fileDeleteSetting", "ON_CHAT_END");
        params.put("return.receipt","0");
    }

    void sendCustomerMessage(String inText, final OnSuccessListener<Response> success, OnErrorListener errorListener) {
        // inText must not be null, since trim is called on it directly. Text that is blank after
        // trimming returns with no listener call.
        this.messageText = inText.trim();

        if (messageText == null || messageText.isEmpty())
            return;

        if (getNuanInst().getMessagingInstance() != null && getNuanInst().getMessagingInstance().isRequestProgress()) {
            // Only the text goes to the queue; this call's success and error listeners are not
            // passed along.
            getNuanInst().getMessagingInstance().addToQueue(messageText);
        } else {
            super.sendMessage(new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (success != null) {
                        Response resp = new Response();
                        resp.setStatusCode(200);
                        success.onResponse(resp);
                    }
                }
            }, errorListener);
        }
    }
}
