/*
 * Opens a data-collection session by POSTing a JSON description of the device and visitor to the
 * tag server. startSession first records a new Visit in the shared Profile and raises its
 * frequency. It then sends the request unless ProfileManager already holds a session id. The
 * response supplies the customer id and session id, which are stored and stamped on that visit.
 */
package com.ixnotec.profile;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.PostRequest;
import com.ixnotec.profile.profilepojo.Profile;
import com.ixnotec.profile.profilepojo.Visit;
import com.ixnotec.util.Util;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSessionRequest extends PostRequest {
    /**
     * Kept as fields because getPostBody builds the body without parameters; startSession assigns
     * them before sending.
     */
    String viewId,appId;

    /**
     * The visit is added before any network call, so every startSession call, including one that
     * finds an existing session, adds a visit and raises frequency by one.
     */
    private Visit createVisitInstance() {
        Visit visit = new Visit();
        // Keeps the dots, unlike the body: release 8.1.0 gives Android_8.1.0 here and
        // Android_8_1_0 in the request.
        visit.setOS("Android_" + Build.VERSION.RELEASE);
        visit.setDeviceType(Util.getDeviceName());
        visit.setStartDate(System.currentTimeMillis());
        visit.setLastUpdatedDate(System.currentTimeMillis());
        Profile profile = ProfileManager.getInstance().getProfile();
        profile.getVisitsContainer().getVisits().add(visit);
        profile.getGenInfo().setFrequency(profile.getGenInfo().getFrequency() + 1);
        return visit;
    }

    private String getType() {
        Resources resources = getNuanInst().getContext().getResources();
        return resources.getBoolean(com.ixnotec.chat.R.bool.isTablet) ? "Tablet" : "Phone";
    }
    private static final String DCAPI_SESSION_PATH = "/tagserver/v1/dataCollection/startSession";

    @Override
    protected String getBodyContentType() {
        return "application/json";
    }

    /**
     * Optional fields are left out when null or empty. Each unique id becomes one attribute object
     * marked as a visitor attribute with externalCustomerID "yes", and the attributes key appears
     * only if there is at least one. A JSONException is logged, and the fields put so far are
     * still sent.
     */
    @Override
    protected byte[] getPostBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("siteID", getNuanInst().getSiteID());
            if (getNuanInst().getCustomerID() != null) {
                body.put("tcCustomerID", getNuanInst().getCustomerID());
            }
            body.put("OS", "Android_"
                    + Build.VERSION.RELEASE.replace(".", "_"));
            body.put("deviceType", Util.getDeviceName());
            String sessionId = ProfileManager.getInstance().getSessionId();
            if (sessionId != null) {
                body.put("sessionID", sessionId);
            }
            if (viewId != null && !viewId.isEmpty()) {
                body.put("viewID", viewId);
            }
            if (appId != null && !appId.isEmpty()) {
                body.put("applicationID", appId);
            }

            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, String> entry : ProfileManager.getInstance().getUniqueIds().entrySet()) {
                JSONObject attributes = new JSONObject();
                attributes.put("name", entry.getKey());
                attributes.put("value", entry.getValue());
                attributes.put("attributeType", "visitorAttribute");
                attributes.put("externalCustomerID", "yes");
                jsonArray.put(attributes);
            }
            if (jsonArray.length() > 0) {
                body.put("attributes", jsonArray);
            }
        } catch (JSONException e) {
            Log.e("Nuan Vistor Profile", e.getMessage());
        }
        return body.toString().getBytes();
    }

    /**
     * The query and the form map stay empty, since the whole payload is the JSON from getPostBody.
     */
    @Override
    protected void appendQueryParam(Uri.Builder builder) {

    }

    @Override
    protected void appendPostBody(Map<String, String> body) {
    }

    public void startSession(String viewID, String applicationID, final OnSuccessListener<Response> success, final OnErrorListener errorListener) {
        final Visit visit = createVisitInstance();
        viewId = viewID;
        appId = applicationID;
        // An existing session id means a session is already open, so success gets a bare 200 and
        // no request is sent.
        if (ProfileManager.getInstance().getSessionId() != null) {
            Response response = new Response();
            response.setStatusCode(HttpURLConnection.HTTP_OK);
            success.onResponse(response);
            return;
        }

        StringBuilder url = getNuanInst().getTagServerURL().append(DCAPI_SESSION_PATH);
        sendRequest(url.toString(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Response sResponse = new Response();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // tcCustomerId is stored before sessionId is read, so a body with the first
                    // key but not the second updates the customer id yet still reports 500.
                    getNuanInst().setCustomerID(jsonObject.getString("tcCustomerId"));
                    String sessionId = jsonObject.getString("sessionId");
                    ProfileManager.getInstance().setSessionId(sessionId);
                    visit.setSessionID(sessionId);
                    // Start and update times are reset to the time of the response, replacing
                    // those set when the visit was created.
                    long ts = System.currentTimeMillis();
                    visit.setStartDate(ts);
                    visit.setLastUpdatedDate(ts);
                    sResponse.setStatusCode(200);
                    success.onResponse(sResponse);
                } catch (JSONException e) {
                    Log.e("Nuance ProfileAPI", e.getMessage());
                    sResponse.setStatusCode(500);
                    errorListener.onErrorResponse(sResponse);
                }
            }
        }, errorListener);
    }
}
