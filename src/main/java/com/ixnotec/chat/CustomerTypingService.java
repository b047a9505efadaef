/*
 * Posts whether the customer is typing in the current engagement. sendCustomerMessage stores the
 * flag, appendPostBody writes it as "true" or "false", and only errors reach the caller.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.interfaces.PostRequest;

import java.util.Map;

class CustomerTypingService extends PostRequest {

    private static final String TYPING_PATH = "/engagementAPI/v2/customer/customerIsTyping";
    private Boolean isTyping;

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("isTyping", String.valueOf(isTyping));
    }

    void sendCustomerMessage(boolean _isTyping, OnErrorListener errorListener) {
        isTyping = _isTyping;
        // The success listener is empty, since a typing notice needs no result.
        super.send(getNuanInst().getApiURL() + TYPING_PATH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, errorListener);
    }
}
