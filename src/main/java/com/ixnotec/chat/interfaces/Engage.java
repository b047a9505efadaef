/*
 * Starts a chat engagement: it checks the required routing fields, makes sure an access token
 * exists, then sends one GET to the engagement endpoint with required and optional query
 * parameters and a bearer header. A successful, non-denied reply stores the customer and
 * engagement IDs on the shared chat instance, records the engagement in the user profile and
 * starts message polling. While a request is in flight, requestProgress is true and further start
 * calls only queue the initial message; queued sends run after a non-denied reply and are dropped
 * on any error. Subclasses fill the protected fields before calling startNewEngagement.
 */
package com.ixnotec.chat.interfaces;

import android.net.Uri;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.LaunchTypes;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;
import com.ixnotec.profile.profilepojo.Engagement;
import com.ixnotec.profile.profilepojo.RoutingAttributes;
import com.ixnotec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>DISCLAIMER</b><br>
 * This class is an implementation detail, not part of the API contract.
 * <pre>
 * User of this library should not call the any methods in this class.
 * This interface is intended for internal use only.
 * </pre>
 *
 */
public abstract class Engage extends NuanChatInstance {
    private final static String ENGAGE_PATH = "/engagementAPI/v2/customer/engagement";
    protected OnSuccessListener successRef;
    protected OnErrorListener errorRef;
    protected String initialMessage;
    protected String siteID, businessUnitID, agentGroupID, businessRuleID;
    protected String businessRuleName;
    protected LaunchTypes launchType;
    protected String phoneNumber;
    /**
     * Zero means unset: appendOptionalParams skips each of these when it is 0.
     */
    protected long automationID, pageID, priority, qMsgSpecID;
    protected String automatonField;
    protected HashMap<String, String> agentAttributes;
    protected String brAttributes;
    protected String autoDataMap;
    protected double qThreshold;
    protected String scriptID, openerMsg;
    protected boolean isAsync;
    /**
     * Sends held back while an engagement request is outstanding; they run in order after a
     * non-denied reply and are cleared on request or authorization errors.
     */
    private ArrayList<Runnable> pendingMessages = new ArrayList<Runnable>();
    /**
     * True from startNewEngagement until the reply, an error or a failed field check; while true,
     * new start calls are queued rather than sent.
     */
    private boolean requestProgress;


    protected Engage() {
        // Registers this object as the chat instance's messaging instance as soon as it is built.
        getNuanInst().setMessagingInstance(this);
        //Breadcrumb : Engagement object created.
        engagementProfile = new Engagement();
    }

    //Breadcrumb : Engage profile information.
    Engagement engagementProfile;

    private void addEngagementToProfile() {
        ProfileManager profileInstance = ProfileManager.getInstance();
        // Without a profile session the engagement record is kept only in this object and is not
        // added to the profile.
        if (profileInstance.getSessionId() != null) {
            profileInstance.getProfile().getEngagementsContainer().getEngagements().add(engagementProfile);
        }
    }

    private void checkEmpty() {
        // All five must be non-empty; a null field throws NullPointerException from isEmpty
        // instead of this exception.
        if (siteID.isEmpty() || agentGroupID.isEmpty() || initialMessage.isEmpty() || businessUnitID.isEmpty() ||
                businessRuleID.isEmpty()) {
            throw new IllegalArgumentException("Missing required fields.");
        }
    }

    /**
     * Sends queued messages in the order they were added, then empties the queue so none is sent
     * twice.
     */
    private void sendPendingMessages() {
        for (Runnable msg : pendingMessages) {
            msg.run();
        }
        pendingMessages.clear();
    }

    private void startRequest() {
        NLog.d("");
        try {
            checkEmpty();
        } catch (RuntimeException e) {
            // Clears requestProgress before rethrowing; otherwise every later start call would
            // only queue and no request would ever go out.
            requestProgress = false;
            throw e;
        }
        // Stored on the shared instance before the request is sent, whatever its outcome.
        getNuanInst().setGroupID(agentGroupID);
        getNuanInst().setBusinessUnitID(businessUnitID);

        Uri.Builder uri = Uri.parse(getNuanInst().getApiURL() + ENGAGE_PATH).buildUpon()
                .appendQueryParameter("siteID", siteID)
                .appendQueryParameter("businessUnitID", businessUnitID)
                .appendQueryParameter("agentGroupID", agentGroupID)
                .appendQueryParameter("InitialMessage", initialMessage)
                .appendQueryParameter("output", "JSON")
                .appendQueryParameter("launchType", launchType.getType());

        //Breadcrumb: Chat Launch reason
        if (businessRuleName == null || businessRuleName.isEmpty()) {
            // Used when no rule name is set; a non-empty name replaces the ID in this parameter
            // and is also sent as launchPageMarker.
            uri.appendQueryParameter("businessRuleID", businessRuleID);
        } else {
            uri.appendQueryParameter("businessRuleID", businessRuleName);
            //Breadcrumb #1: Record Business Rule by name.
            engagementProfile.setBusinessRuleName(businessRuleName);
            //Breadcrumb #2: Send Business Rule name as launch page marker.
            uri.appendQueryParameter("launchPageMarker", businessRuleName);
        }

        //Breadcrumb #3: Record business Unit and agent group profiles.
        engagementProfile.getAgentGroups().add(agentGroupID);
        engagementProfile.getBusinessUnits().add(businessUnitID);

        appendOptionalParams(uri);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri.toString(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NLog.d(response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    EngageStatusResponse r = new EngageStatusResponse();
                    r.setStatus(jsonObject.getString("status"));
                    // The status code is fixed at 200 for any parsed reply, including a denied
                    // one.
                    r.setStatusCode(200);
                    r.setRawData(jsonObject);
                    // Cleared before the callbacks, so a listener can start another engagement
                    // right away.
                    requestProgress = false;

                    // Any status other than the exact string denied counts as accepted; a reply
                    // missing customerID or engagementID then lands in the JSONException branch.
                    if (!r.getStatus().equals("denied")) {
                        getNuanInst().setCustomerID(jsonObject.getString("customerID"));
                        getNuanInst().setEngagementID(jsonObject.getString("engagementID"));
                        getNuanInst().setSiteID(Engage.this.siteID);
                        getNuanInst().setChatProgressState(true);

                        //Breadcrumb: Record engagement properties. engagement ID and start time
                        engagementProfile.setEngagementStartDate(System.currentTimeMillis());
                        engagementProfile.setEngagementID(jsonObject.getString("engagementID"));
                        engagementProfile.setLastUpdatedDate(System.currentTimeMillis());
                        addEngagementToProfile();

                        NuanMessaging.getInstance().clearLastGetMessageTimestamp(); // Reset Get Message Time
                        getNuanInst().getMessageAPIInstance().startPooling();
                    }
                    // The success listener hears denied replies too; the caller must check the
                    // status.
                    if (successRef != null)
                        successRef.onResponse(r);

                    // Queued sends run only after the listener has been called, and on a denied
                    // reply they are neither sent nor cleared, so they stay queued.
                    if (!r.getStatus().equals("denied")) {
                        sendPendingMessages();
                    }
                } catch (JSONException e) {
                    NLog.e(e.getMessage());
                    // Unparseable JSON or a missing field is reported as status 500; the queue is
                    // left as it is.
                    requestProgress = false;
                    if (errorRef != null)
                        errorRef.onErrorResponse(new Response().setStatusCode(500));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NLog.d("" + ((volleyError != null && volleyError.getMessage() != null) ? volleyError.getMessage() : ""));
                Response response = new Response();
                // HTTP failures keep the server's status; failures without a response, such as
                // timeouts, are reported as 500.
                if (volleyError.networkResponse != null) {
                    response.setStatusCode(volleyError.networkResponse.statusCode);
                    NLog.d("" + response.getStatusCode());
                    // A 401 clears the token service's access token, since the server rejected it.
                    if (response.getStatusCode() == 401) {
                        getNuanInst().getTokenService().setAccessToken(null);
                    }
                } else {
                    response.setStatusCode(500);
                    NLog.d("500");
                }

                if (errorRef != null) {
                    errorRef.onErrorResponse(response);
                }
                requestProgress = false;
                // Queued sends are discarded on error, so they are not replayed into a later
                // engagement.
                pendingMessages.clear();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read when Volley builds the headers, so a token fetched by
                // authorizeApplication just before is the one used.
                params.put("Authorization", "Bearer " + getNuanInst().getAccessToken());
                return params;
            }
        };
        // Zero retries: the engagement request is sent once, and a failure goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        // The shared tag lets the queue cancel all chat requests together with cancelAll.
        stringRequest.setTag("CHAT_TAG");
        getNuanInst().getRequestQueue().add(stringRequest);
    }

    public void addToQueue(final String msg) {
        // The text is captured now, but sendCustomerText runs only when the queue is drained after
        // a non-denied reply.
        addToQueue(new Runnable() {
            @Override
            public void run() {
                getNuanInst().sendCustomerText(msg);
            }
        });
    }

    public void addToQueue(Runnable send) {
        pendingMessages.add(send);
    }

    protected void appendOptionalParams(Uri.Builder uri) {
        NLog.d("");

        // The automaton fields and NinaVars are sent only when automationID is non-zero.
        if (automationID != 0) {
            uri.appendQueryParameter("automatonID", Long.toString(automationID));
            if (automatonField != null) {
                uri.appendQueryParameter("automatonFields", automatonField);
            }
            JSONObject virtualAgentVars = new JSONObject();
            try {
                JSONObject json = Util.getNinaVars();
                // Unlike startRequest, this uses an empty but non-null rule name instead of the
                // ID.
                json.put("businessRuleID", businessRuleName == null ? businessRuleID : businessRuleName);
                json.put("businessUnitID", businessUnitID);
                json.put("DeviceType", "Android_" + Build.VERSION.RELEASE + " " + Util.getDeviceName());
                virtualAgentVars.put("NinaVars", json);
            } catch (JSONException e) {
            }
            // A JSON error is ignored; the parameter is still sent, as {} if the error came before
            // NinaVars was added.
            uri.appendQueryParameter("virtualAgent.NinaVars", virtualAgentVars.toString());
        }
        if (openerMsg != null && !openerMsg.isEmpty()) {
            uri.appendQueryParameter("opener", openerMsg);
        }
        if (pageID != 0) {
            uri.appendQueryParameter("pageID", Long.toString(pageID));
        }
        if (priority != 0) {
            uri.appendQueryParameter("priority", Long.toString(priority));
        }
        if (qMsgSpecID != 0) {
            uri.appendQueryParameter("queueMessagingSpecID", Long.toString(qMsgSpecID));
        }
        if (qThreshold != 0) {
            uri.appendQueryParameter("queueThreshold", Double.toString(qThreshold));
        }
        if (scriptID != null && !scriptID.isEmpty()) {
            uri.appendQueryParameter("scriptID", scriptID);
        }
        if (autoDataMap != null) {
            uri.appendQueryParameter("automatonDataMap", autoDataMap);
        }
        if (getNuanInst().getCustomerName() != null) {
            uri.appendQueryParameter("customerName", getNuanInst().getCustomerName());
        }
        // The device type is always sent and is also recorded on the profile engagement.
        uri.appendQueryParameter("deviceType", "Android_" + Build.VERSION.RELEASE);
        engagementProfile.setDeviceType("Android_" + Build.VERSION.RELEASE);
        if (this.agentAttributes != null) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            RoutingAttributes routingAttributes = engagementProfile.getRoutingAttributes();
            if (routingAttributes == null) {
                routingAttributes = new RoutingAttributes();
                engagementProfile.setRoutingAttributes(routingAttributes);
            }

            // Entries with empty values are skipped; the rest become key,value pairs joined by
            // semicolons in HashMap order, so {lang=en, tier=} gives lang,en. Each kept pair is
            // also copied into the routing attributes.
            for (Map.Entry<String, String> entry : this.agentAttributes.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    if (count > 0) {
                        sb.append(";");
                    }
                    sb.append(entry.getKey()).append(",").append(entry.getValue());
                    routingAttributes.setAdditionalProperty(entry.getKey(), entry.getValue());
                    count++;
                }
            }
            // Sent even when every value was empty, in which case the parameter is empty.
            uri.appendQueryParameter("agentAttributes", sb.toString());
        }
        if (brAttributes != null) {
            uri.appendQueryParameter("businessRuleAttributes", brAttributes);
        }
        NuanMessaging nuanMessaging = NuanMessaging.getInstance();
        // Sent whenever NuanMessaging already holds a customer ID, whether or not the engagement
        // is async.
        if (nuanMessaging.getCustomerID() != null) {
            uri.appendQueryParameter("customerID", nuanMessaging.getCustomerID());
        }
        // Async engagements add the push token, the persistent IDs and the initial customer ID,
        // each only when it is available.
        if (isAsync) {
            uri.appendQueryParameter("isAsyncEngagement", "true");
            String fcmToken = nuanMessaging.getFcmToken();

            if (fcmToken != null) {
                uri.appendQueryParameter("pushNotificationDeviceID", fcmToken);
            }
            HashMap<String, String> persistentCustomerId = ProfileManager.getInstance().getUniqueIds();
            if (persistentCustomerId != null && persistentCustomerId.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int count = 0;
                // Same key,value;key,value format as agentAttributes, but empty values are not
                // skipped here.
                for (Map.Entry<String, String> entry : persistentCustomerId.entrySet()) {
                    if (count > 0) {
                        sb.append(";");
                    }
                    sb.append(entry.getKey()).append(",").append(entry.getValue());
                    count++;
                }
                uri.appendQueryParameter("persistentCustomerId", sb.toString());
            }

            String initalCustId = ChatData.getInitialCustID();
            if (initalCustId != null) {
                uri.appendQueryParameter("initialCustomerID", initalCustId);
            }
        }
    }

    public void clear() {
        // Later replies still update state and run the queue but no longer reach the old
        // listeners.
        successRef = null;
        errorRef = null;
    }

    public boolean isRequestProgress() {
        return requestProgress;
    }

    public void setInitialText(String initialText) {
        this.initialMessage = initialText;
    }

    public void setOpenerMsg(String openerMsg) {
        this.openerMsg = openerMsg;
    }

    public void startNewEngagement(OnSuccessListener<EngageStatusResponse> success, OnErrorListener errorListener) {
        this.successRef = success;
        this.errorRef = errorListener;
        // Listeners are replaced before starting, even when the call ends up only queueing because
        // a request is in flight.
        startNewEngagement();
    }

    public void startNewEngagement(String initialText, String openerMsg) {
        // Null arguments keep the current initial and opener text.
        if (initialText != null)
            this.initialMessage = initialText;
        if (openerMsg != null)
            this.openerMsg = openerMsg;
        startNewEngagement();
    }

    public void startNewEngagement() {
        NLog.d("");
        // A second start while one is in flight sends no new engagement; its initial message is
        // queued as customer text instead.
        if (requestProgress) {
            addToQueue(initialMessage);
            return;
        }
        requestProgress = true;

        // A missing or expired token means authorizing first; startRequest then runs from the
        // success callback.
        if (getNuanInst().getAccessToken() == null || getNuanInst().getTokenService().hasTokenExpired()) {
            getNuanInst().authorizeApplication(new OnSuccessListener<Response>() {
                private boolean loaded;

                @Override
                public void onResponse(Response r) {
                    NLog.d("getNuanInst().authorizeApplication(new OnSuccessListener<Response>() " + r.getRawData());
                    NLog.d("loaded " + loaded);
                    // The loaded flag lets only the first success callback start the request.
                    if (loaded)
                        return;
                    loaded = true;
                    startRequest();
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    NLog.d("" + response.getRawData());
                    if (errorRef != null) {
                        errorRef.onErrorResponse(response);
                    }
                    // Authorization failure ends the attempt: the flag is reset and the queue
                    // dropped, as with a request error.
                    requestProgress = false;
                    pendingMessages.clear();
                }
            });
        } else {
            NLog.d("getNuanInst().getAccessToken() != null && !getNuanInst().getTokenService().hasTokenExpired()");
            startRequest();
        }
    }
}
