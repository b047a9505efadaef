/*
 * Sends a customer's chat line, optionally with rich media data, or queues it behind a request
 * already in progress. sendCustomerMessage sets messageText, msgData and retReceipt on the
 * instance and then calls sendMessage, whose fields come from appendPostBody. When the messaging
 * instance is busy, it hands a Runnable to that instance's queue instead. infoMessage is shared
 * state: sendInfoMessage sets it only for one sendCustomerMessage call, so that message goes with
 * return.receipt 0.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.ClientMessage;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerMessageService extends ClientMessage {

    private String msgData;
    /**
     * 1 for an ordinary line and 0 for an info message, sent as the "return.receipt" field.
     */
    private int retReceipt;
    private boolean infoMessage;

    CustomerMessageService() {
        messageType = MessageTypes.TYPE_CHATLINE.getType();
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("messageText", messageText);
        params.put("messageType", messageType);
        params.put("return.receipt", String.valueOf(retReceipt));
        if (msgData != null)
            params.put("messageData", msgData);


        // For virtual-agent chats the current NinaVars go out as JSON under "NinaVars".
        // setNinaVars(null, false) runs only after they are read into niObj, so this message still
        // carries them.
        if (ChatData.isIsVA()) {
            JSONObject niObj = new JSONObject();
            try {
                niObj.put("NinaVars", Util.getNinaVars());
            } catch (JSONException e) {
            }

            if(getNuanInst().needResetNinaVars()) {
                getNuanInst().setNinaVars(null,false);
            }

            params.put("virtualAgent.NinaVars", niObj.toString());
        }
    }

    void sendCustomerMessage(String inText, final String richMediaData, final OnSuccessListener<Response> success, final OnErrorListener errorListener) {
        if(inText != null) {
            inText =  inText.trim();
        }
        this.messageText = inText;
        // Text that is blank after trimming, e.g. "   ", becomes "Rich Media Data" when rich media
        // is present. Otherwise the method returns without calling any listener.
        if(messageText == null || messageText.isEmpty()) {
            if (richMediaData != null)
                messageText = "Rich Media Data";
            else
                return;
        }
        // This is read here, while sendInfoMessage still has infoMessage set.
        retReceipt = infoMessage ? 0 : 1;
        this.msgData = richMediaData;
        // While another request is in progress the message is queued with its rich media data,
        // callbacks and return receipt, and sent as it is here once that request finishes.
        if (getNuanInst().getMessagingInstance() != null && getNuanInst().getMessagingInstance().isRequestProgress()) {
            // Text and infoMessage are captured now because the fields can change before the
            // Runnable runs. The Runnable restores infoMessage, goes through this same method
            // (queueing again if still busy), then resets it to false.
            final String queuedText = messageText;
            final boolean queuedInfo = infoMessage;
            getNuanInst().getMessagingInstance().addToQueue(new Runnable() {
                @Override
                public void run() {
                    infoMessage = queuedInfo;
                    sendCustomerMessage(queuedText, richMediaData, success, errorListener);
                    infoMessage = false;
                }
            });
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

    void sendInfoMessage(String _messageText, final OnSuccessListener<Response> success, final OnErrorListener errorListener) {
        infoMessage = true;
         sendCustomerMessage(_messageText, null,success, errorListener);
        // infoMessage is set while sending, so sendCustomerMessage sends the info message with
        // return.receipt 0.
        infoMessage = false;
    }

    void sendInfoMessage(String _messageText){
        infoMessage = true;
        sendCustomerMessage(_messageText, null ,null,null);
        infoMessage = false;
    }
}
