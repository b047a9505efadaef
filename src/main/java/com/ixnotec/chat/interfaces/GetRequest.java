/*
 * Base for authorized GET requests: a subclass supplies query parameters through appendQueryParam,
 * get resolves the path against the API URL while profileRequest takes it as a full URL, and both
 * pass through sendRequest. sendRequest authorizes first when the token is missing or expired,
 * then makeRequest queues a single-attempt StringRequest with a bearer header and routes failures
 * through ErrorUtil.
 */
package com.ixnotec.chat.interfaces;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.ErrorUtil;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>DISCLAIMER</b><br>
 * This class is an implementation detail, not part of the API contract.
 * <pre>
 * User of this library should not call the any methods in this class.
 * This interface is intended for internal use only.
 * </pre>
 *
 */
public abstract class GetRequest extends NuanChatInstance {


    protected void get(String path, com.android.volley.Response.Listener success, OnErrorListener errorListener) {
        Uri.Builder uri = Uri.parse(getNuanInst().getApiURL() + path).buildUpon();
        // Called on every request, so the parameters reflect the subclass's fields at that moment.
        appendQueryParam(uri);
        sendRequest(uri, success, errorListener);
    }

    protected void profileRequest(String path, com.android.volley.Response.Listener success, OnErrorListener errorListener) {
        Uri.Builder uri = Uri.parse(path).buildUpon();
        appendQueryParam(uri);
        sendRequest(uri, success, errorListener);
    }

    /**
     * Protected so a subclass can tag its requests differently; the default shares the CHAT_TAG
     * that Engage also uses.
     */
    protected void setRequestTag(StringRequest stringRequest) {
        stringRequest.setTag("CHAT_TAG");
    }

    protected abstract void appendQueryParam(Uri.Builder uri);

    private void makeRequest(final Uri.Builder uri, final com.android.volley.Response.Listener success, final OnErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri.toString(), success, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorUtil.fireErrorListener(volleyError, errorListener);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the headers, so a token fetched just before by
                // authorizeApplication is the one sent.
                params.put("Authorization", "Bearer " + getNuanInst().getAccessToken());
                return params;
            }
        };
        // No retries: each request is sent once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        setRequestTag(stringRequest);
        getNuanInst().getRequestQueue().add(stringRequest);
    }

    private void sendRequest(final Uri.Builder uri, final com.android.volley.Response.Listener success, final OnErrorListener errorListener) {
        if (getNuanInst().getAccessToken() == null || getNuanInst().getTokenService().hasTokenExpired()) {
            // An authorization failure goes straight to the caller's error listener, and each
            // success callback makes one request, with no guard against repeats.
            getNuanInst().authorizeApplication(new OnSuccessListener<Response>() {

                @Override
                public void onResponse(Response r) {
                    makeRequest(uri, success, errorListener);
                }
            }, errorListener);
        } else {
            makeRequest(uri, success, errorListener);
        }
    }
}
