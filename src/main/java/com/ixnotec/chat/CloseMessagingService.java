/*
 * Sends the chat-closing state change to the server, either with no callbacks or with the caller's
 * listeners. The constructor sets the state-change message type, and appendPostBody fills the
 * close fields for the post that sendMessage makes. fireAndForgetClose records the engagement ID
 * in engID, so the body can still name the engagement if the live ID is null by the time the body
 * is built. sendCustomerMessage may first send a resolve text, then posts the close. On either
 * outcome it clears the chat-in-progress state and the access token before calling the caller's
 * listener.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.ClientMessage;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;

import java.util.Map;

class CloseMessagingService extends ClientMessage {

    /**
     * Engagement ID captured by fireAndForgetClose; appendPostBody uses it only when
     * getEngagementID returns null.
     */
    private String engID;

    CloseMessagingService() {
        messageType = MessageTypes.TYPE_STATECHANGE.getType();
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // Its own tag, so that ending the chat, which cancels "CHAT_TAG", leaves the close to go out.
        request.setTag("CLOSE_TAG");
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        String engagementID = getNuanInst().getEngagementID();
        // The live engagement ID wins, and engID is the fallback, e.g. a live ID of null with
        // engID "E1" posts engagementID=E1.
        params.put("engagementID", engagementID == null ? engID : engagementID);
        params.put("state", "closed");
        params.put("messageType", messageType);

    }

    void fireAndForgetClose() {
        NLog.d("fireAndForgetClose called");
        // Without an engagement there is nothing to close, so no request is made and engID keeps
        // its previous value.
        if (getNuanInst().getEngagementID() != null) {
            NLog.d("fireAndForgetClose has engagement: "+getNuanInst().getEngagementID());
            engID = getNuanInst().getEngagementID();
            // closing chat without call back
            super.sendMessage(new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    NLog.d("closing chat success response" + (response == null ? "" : response));
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    NLog.d("closing chat success error");
                }
            });
        }
    }

    void sendCustomerMessage(final OnSuccessListener<Response> success, final OnErrorListener error) {
        NLog.d("closing chat");
        // With no engagement, pending "CHAT_TAG" requests are cancelled and the method returns
        // without calling either listener.
        if (getNuanInst().getEngagementID() == null) {
            getNuanInst().getRequestQueue().cancelAll("CHAT_TAG");
            NLog.e("No Chat found to close");
            return;
        }

        // Only when ChatData reports mix active and the sendResolveCommand resource flag is true,
        // "##resolve" goes out as a customer text with no callbacks before the close request.
        if(ChatData.isMixActive() && getNuanInst().getContext().getResources().getBoolean(R.bool.sendResolveCommand)){
            NuanMessaging.getInstance().sendCustomerText("##resolve",null,null);
        }

        // closing chat with call back
        super.sendMessage(new Listener<String>() {
            @Override
            public void onResponse(String response) {
                NLog.d("closing chat success response" + (response == null ? "" : response));
                // The success and error paths both reset the progress state and the token, so the
                // chat ends locally even when the server rejects the close.
                getNuanInst().setChatProgressState(false);
                getNuanInst().getTokenService().setAccessToken(null);
                if (success != null) {
                    Response resp = new Response();
                    // The caller gets a fresh Response with status 200; the response body is only
                    // logged, not parsed.
                    resp.setStatusCode(200);
                    success.onResponse(resp);
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response response) {
                getNuanInst().setChatProgressState(false);
                getNuanInst().getTokenService().setAccessToken(null);
                NLog.d("closing chat success error");
                if (error != null)
                    error.onErrorResponse(response);
            }
        });
    }
}
