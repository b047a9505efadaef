/*
 * Obtains an OAuth access token with the client-credentials grant. setClientID and setClientSecret
 * must run before generateAccessToken, which POSTs to the configured auth URL plus
 * "/oauth-server/oauth/token" with a Basic Authorization header and form parameters. On success it
 * records the token, its lifetime in seconds and the fetch time, which hasTokenExpired compares
 * against the clock. Outcomes go to the listeners stored by the latest call; failures also notify
 * the window state listener with AUTH_TOKEN_FALIED.
 */
package com.ixnotec.chat;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.logger.NLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenAuthorizationService extends NuanChatInstance {

    private String accessToken;
    private String clientID;
    private String clientSecret;
    /**
     * tokenExpires is in seconds, taken from "expires_in"; lastTokenFetched is epoch milliseconds.
     * Both stay 0 until a fetch succeeds.
     */
    private long tokenExpires;
    private long lastTokenFetched;
    private final String AUTH_URL = "/oauth-server/oauth/token";
    private OnSuccessListener<Response> successListener;
    private OnErrorListener errorListener;

    /**
     * An error goes to both the caller's listener and the window state listener, so the UI is told
     * even when the caller passed none.
     */
    private void sendError(Response response) {
        if (errorListener != null) {
            errorListener.onErrorResponse(response);
        }
        if (getNuanInst().getWindowStateListener() != null) {
            getNuanInst().getWindowStateListener().onError(MessagingErrorState.AUTH_TOKEN_FALIED);
        }
    }

    private void sendSuccess(Response response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }



    public void clearErrorListeners() {
        this.errorListener = null;
    }

    public void clearSuccessListeners() {
        this.successListener = null;
    }

    /**
     * The listeners are stored in fields rather than captured, so a second call before the first
     * reply returns redirects both replies to the newer listeners.
     */
    void generateAccessToken(final OnSuccessListener<Response> successListener, final OnErrorListener errorListener) {
        String url = getNuanInst()
                .getAuthURL() + this.AUTH_URL;
        this.errorListener = errorListener;
        this.successListener = successListener;

        com.android.volley.Response.Listener sucessRecipt = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Response res = new Response();
                    JSONObject responseObj = new JSONObject(response);
                    // The fetch time is the moment the reply is handled, not the moment the
                    // request was sent.
                    lastTokenFetched = System.currentTimeMillis();
                    // "expires_in" is read as a string and then parsed into an integer.
                    tokenExpires = Integer.valueOf(responseObj.getString("expires_in"));
                    setAccessToken(responseObj.getString("access_token"));
                    res.setStatusCode(HttpURLConnection.HTTP_OK);
                    res.setRawData(responseObj);
                    sendSuccess(res);
                } catch (JSONException e) {
                    NLog.e(e.getMessage());
                    sendError(new Response().setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR));
                }
            }
        };

        com.android.volley.Response.ErrorListener el = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Response errorResponse = new Response();
                // Without a network response (timeout or no connection) the failure is reported as
                // 500.
                if (error.networkResponse != null) {
                    errorResponse.setStatusCode(error.networkResponse.statusCode);
                } else {
                    errorResponse.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
                }
                sendError(errorResponse);
            }
        };

        // method 1 is POST
        Request request = new StringRequest(1, url, sucessRecipt, el) {
            // add basic auth header with client id and secret
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // NO_WRAP keeps the encoded credentials on one line; client "a" and secret "b"
                // give "a:b", encoded as "YTpi".
                String t = Base64.encodeToString(new String(clientID + ":" + clientSecret).getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + t);
                return headers;
            }

            //append the post params accordingly
            @Override
            protected Map<String, String> getParams() {
                // The client ID is sent in the body as well as inside the Basic header.
                Map<String, String> params = new HashMap<>();
                params.put("client_id", clientID);
                params.put("grant_type", "client_credentials");
                return params;
            }

        };
        // The "CHAT TOKEN" tag lets pending token requests be cancelled through the queue.
        request.setTag("CHAT TOKEN");
        getNuanInst().getRequestQueue().add(request);
    }

    String getAccessToken() {
        return accessToken;
    }

    String getClientID() {
        return clientID;
    }

    String getClientSecret() {
        return clientSecret;
    }

    public Boolean hasTokenExpired() {
        long current = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds and the token counts as expired 5 seconds
        // early: with expires_in 3600, 3595.9s gives 3595, which is not > 3595, but 3596s returns
        // true. Before any fetch both fields are 0, so the result is true.
        if ((((current - lastTokenFetched) / 1000) > (tokenExpires - 5))) {
            return true;
        } else {
            return false;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    void setClientID(String clientID) {
        this.clientID = clientID;
    }

    void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
