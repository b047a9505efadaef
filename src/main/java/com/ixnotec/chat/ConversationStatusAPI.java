/*
 * Asks the server whether the customer has pending messages by sending a GET to the customerStatus
 * endpoint. hasPendingMessages stores siteID in a field that appendQueryParam reads while the URL
 * is built. The query carries siteID, the profile's unique ids as one JSON object, and
 * output=json. The boolean hasPendingMessages from the JSON reply is wrapped in a
 * PendingMessageResponse for the caller.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.PendingMessageResponse;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationStatusAPI extends GetRequest {


    private static final String STATUS_REQUEST = "/engagementAPI/v2/customer/customerStatus";
    private String siteID;

    @Override
    protected void appendQueryParam(Uri.Builder urlBuilder) {
        urlBuilder.appendQueryParameter("siteID", siteID);
        HashMap<String, String> ids = ProfileManager.getInstance().getUniqueIds();
        // The ids are added only when there are any, e.g. {a=1, b=2} becomes
        // persistentCustomerID={"a":"1","b":"2"} (JSON key order may differ).
        if (ids != null && ids.size() > 0) {
            JSONObject uniqueIds = new JSONObject();
            for (Map.Entry<String, String> entry : ids.entrySet()) {
                try {
                    uniqueIds.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            urlBuilder.appendQueryParameter("persistentCustomerID", uniqueIds.toString());
        }

        urlBuilder.appendQueryParameter("output","json");
    }

    public void hasPendingMessages(String siteID, final OnSuccessListener<PendingMessageResponse> responseListener, final OnErrorListener errorListener){
        this.siteID = siteID;

        // Without a site ID or any unique ids, the method logs and returns, and neither listener
        // is called.
        if (siteID == null || ProfileManager.getInstance().getUniqueIds().size() == 0) {
            NLog.e("Site ID or persistent Customer ID's  is missing");
            return;
        }

        super.get(STATUS_REQUEST, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply, or JSON lacking a boolean hasPendingMessages, reaches no
                // listener: JSON errors are only printed.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jOBJ = new JSONObject(response);
                        PendingMessageResponse resp = new PendingMessageResponse();
                        resp.setPendingMessages(jOBJ.getBoolean("hasPendingMessages"));
                        if (responseListener != null)
                            responseListener.onResponse(resp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, errorListener);

    }

}
