/*
 * Posts a customer activity type for the current engagement to the activity endpoint.
 * sendCustomerActivity stores the activity string in a field before send. appendPostBody then
 * writes it as activityType, and appendQueryParam adds the engagement ID to the query.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.CustomerActivity;
import com.ixnotec.chat.interfaces.PostRequest;

import java.util.Map;

public class CustomerActivityService extends PostRequest {

    private static final String ACTIVITY_PATH = "/engagementAPI/v2/customer/activity";
    private String activity;

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("activityType", activity);
    }

    @Override
    protected void appendQueryParam(Uri.Builder urlBuilder) {
        // The base class's parameters come first, and engagementID is added after them.
        super.appendQueryParam(urlBuilder);

        urlBuilder.appendQueryParameter("engagementID", getNuanInst().getEngagementID());
    }

    public void sendCustomerActivity(CustomerActivity _activity, final OnSuccessListener<Response> success, OnErrorListener errorListener) {
        activity = _activity.getActivity();

        super.send(getNuanInst().getApiURL() + ACTIVITY_PATH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply counts as success and yields a Response with status 200; failures go
                // straight to errorListener.
                if (success != null) {
                    Response resp = new Response();
                    resp.setStatusCode(200);
                    success.onResponse(resp);
                }
            }
        }, errorListener);
    }
}
