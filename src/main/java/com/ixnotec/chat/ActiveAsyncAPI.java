/*
 * Asks the server whether the customer has active conversations. It reuses AsyncTranscriptAPI's id
 * checks and query building with mode NONE. The result is both returned in an ActiveAsyncResponse
 * and stored through ChatData.setAsyncActive.
 */
package com.ixnotec.chat;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.ActiveAsyncResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveAsyncAPI extends AsyncTranscriptAPI {
    private static final String ACTIVE_REQUEST = "/engagementAPI/v2/customer/customerActiveConversations";

    public ActiveAsyncAPI() {
        super(Mode.NONE);
    }

    public void checkForActiveConversation(String sID, String bID, final OnSuccessListener<ActiveAsyncResponse> success) {
        this.siteID = sID;
        this.brID = bID;

        // When ids are missing, the callback receives null, not a response object.
        if (!foundCustomerIDS()) {
            if (success != null)
                success.onResponse(null);
            return;
        }
        if (!foundSiteIDS()) {
            NLog.e("siteID not found to process this request.");
            if (success != null)
                success.onResponse(null);
            return;
        }
        final ActiveAsyncResponse res = new ActiveAsyncResponse();
        get(ACTIVE_REQUEST, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null or empty body skips the callback entirely, so the caller hears nothing.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject j = new JSONObject(response);
                        JSONArray arr = j.getJSONArray("conversations");
                        res.setAsyncActive(arr.length() > 0);
                        ChatData.setAsyncActive(res.isAsyncActive());
                    } catch (JSONException e) {
                        // Malformed JSON, or a body with no "conversations" array, is reported as
                        // inactive, and ChatData is left unchanged.
                        res.setAsyncActive(false);
                    } finally {
                        if (success != null)
                            success.onResponse(res);
                    }
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                // Network and HTTP errors are also reported through the success listener as
                // inactive, never through an error listener.
                res.setAsyncActive(false);
                if (success != null)
                    success.onResponse(res);
            }
        });
    }
}
