package com.ixnotec.chat.interfaces;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.ErrorUtil;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for authorized POST requests to the chat service.
 * */
public abstract class PostRequest extends NuanChatInstance {

    /**
     * Builds, configures and queues one POST; the response is delivered to success and any Volley
     * failure is routed through ErrorUtil to errorListener.
     */
    private void makeRequest(final String path, Listener<String> success, final OnErrorListener errorListener) {

        Uri.Builder uriBuilder = Uri.parse(path).buildUpon();
        // Query parameters go into the URL, not the body, so they are sent even when getPostBody
        // supplies a raw body.
        appendQueryParam(uriBuilder);

        final StringRequest postRequest = new StringRequest(
                StringRequest.Method.POST,
                uriBuilder.toString(),
                success,
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ErrorUtil.fireErrorListener(e, errorListener);
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // A non-null raw body wins; when it is null, Volley's default body encodes the map
                // from getParams as a form.
                byte[] body = PostRequest.this.getPostBody();
                return (body != null) ? body : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // Delegates so a subclass that overrides getBodyContentType, for example to send
                // JSON from getPostBody, changes the header sent with the body.
                return PostRequest.this.getBodyContentType();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when Volley builds the headers, not when the request is
                // created.
                headers.put("Authorization", "Bearer " + getNuanInst().getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // Only used when getPostBody returns null.
                appendPostBody(params);
                return params;
            }
        };

        // Zero retries, so a POST is never sent a second time by Volley.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 0, 1.0f);
        postRequest.setRetryPolicy(retryPolicy);

        setRequestTag(postRequest);

        getNuanInst().getRequestQueue().add(postRequest);
    }

    protected void setRequestTag(StringRequest request) {
        // A shared tag lets all chat requests be cancelled together through the request queue.
        request.setTag("CHAT_TAG");
    }

    /**
     * Override this method to append additional query parameters after the default CustomerId.
     * */
    protected void appendQueryParam(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("customerID", getNuanInst().getCustomerID());
    }

    /**
     * Gets content type for POST body.
     * Default is "application/x-www-form-urlencoded; charset=UTF-8".
     * */
    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Appends parameter for POST request.
     * */
    protected abstract void appendPostBody(Map<String, String> params);

    /**
     * Override method to provide POST body; when null, the form parameters are sent.
     * */
    protected byte[] getPostBody() {
        return null;
    }

    /**
     * Sends a POST request if an engagement is active, otherwise reports an error.
     *
     * @param path url to send POST request to.
     * @param success listener that listens for successful completion.
     * @param errorListener listener that listens for error completion.
     * */
    protected void send(final String path, Listener<String> success, OnErrorListener errorListener){
        // With no engagement, no request is made and the caller gets an empty Response as the
        // error.
        if (getNuanInst().getEngagementID() == null){
            if (errorListener != null) {
                errorListener.onErrorResponse(new Response());
            }
            return;
        }
        sendRequest(path, success, errorListener);
    }

    protected void sendRequest(final String path, Listener<String> success, final OnErrorListener errorListener) {
        // A missing or expired token triggers authorization first; the request is only made once
        // authorization succeeds, and authorization errors go to the same errorListener.
        if (getNuanInst().getAccessToken() != null && !getNuanInst().getTokenService().hasTokenExpired()) {
            makeRequest(path, success, errorListener);
        } else {
            OnSuccessListener<Response> successListener = new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response response) {
                    makeRequest(path, success, errorListener);
                }
            };

            getNuanInst().authorizeApplication(successListener, errorListener);
        }
    }
}
