/*
 * Posts an "assisted" event as a JSON body. The body carries the chat instance's site, customer,
 * agent group, business unit and engagement ids, the business rule id persisted under "brid", and
 * the profile session id when one exists. The body content type is application/json, and no query
 * or form parameters are added. The brID argument to sendAssistedEvent is stored in a field, but
 * the body reads the persisted value.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.ixnotec.chat.interfaces.PostRequest;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssitedEventAPI extends PostRequest {

    private String brID;

    private static final String ASSISTED_PATH = "/engagementAPI/v2/customer/event/assisted";


    @Override
    protected byte[] getPostBody() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("siteID", getNuanInst().getSiteID());
            jsonObject.put("tcCustomerID", getNuanInst().getCustomerID());
            jsonObject.put("agentGroupID", getNuanInst().getGroupID());
            jsonObject.put("businessUnitID", getNuanInst().getBusinessUnitID());
            jsonObject.put("engagementID", getNuanInst().getEngagementID());

            jsonObject.put("businessRuleID", ChatData.getPersistedData("brid"));
            String session = ProfileManager.getInstance().getSessionId();
            if (session != null) {
                jsonObject.put("sessionID", session);
            }

        } catch (JSONException e) {
            NLog.e(e.getMessage());
        }
        return jsonObject.toString().getBytes();
    }

    /**
     * Intentionally empty: this request sends no query parameters.
     */
    @Override
    protected void appendQueryParam(Uri.Builder uri) {

    }

    @Override
    protected String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected void appendPostBody(Map<String, String> data) {

    }

    /**
     * No error listener is given, and the success listener ignores the reply, so the outcome is
     * not reported to the caller.
     */
    public void sendAssistedEvent(String brID) {
        this.brID = brID;
        sendRequest(getNuanInst().getApiURL() + ASSISTED_PATH, new com.android.volley.Response.Listener() {
            /**
             * Called when response is received.
             * @param response The parsed response data.
             */
            @Override
            public void onResponse(Object response) {

            }
        }, null);
    }
}
