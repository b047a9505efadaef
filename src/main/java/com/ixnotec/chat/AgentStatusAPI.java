/*
 * Requests agent availability for a site, business unit and agent group. A staged builder forces
 * siteID, then businessUnitID, then agentGroupID before the optional settings and build() become
 * reachable. getAgentAvailabilityStatus first authorizes when the access token is missing or
 * expired. It then calls startAvailabilityRequest, which composes the URL, adds the bearer token
 * and queues a single GET. A successful JSON reply becomes an AgentStatusResponse for the success
 * listener. JSON failures and Volley errors reach the error listener.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ixnotec.Listener.ErrorUtil;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.AgentStatusResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.logger.NLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentStatusAPI extends NuanChatInstance {

    private static final String AVILABILITY_PATH = "/engagementAPI/v2/customer/agentAvailability";
    private String siteID;
    private String agentGroupID;
    private String businessUnitID;
    private HashMap<String, String> agentAttributes;
    /**
     * Defaults to 0 when the builder never sets it, and 0 means the parameter is left out of the
     * query.
     */
    private double queueThreshold;
    private OnSuccessListener<AgentStatusResponse> successRef;
    private OnErrorListener errorRef;

    private AgentStatusAPI(AgentAvailabilityBuilder builder) {
        siteID = builder.siteID;
        agentGroupID = builder.agID;
        businessUnitID = builder.buID;
        agentAttributes = builder.aAttrs;
        queueThreshold = builder.qT;
        successRef = builder.sListener;
        errorRef = builder.eListener;
    }

    /**
     * Joins non-empty attribute values as "key,value" pairs separated by ";". For example,
     * {skill=sales, lang=""} gives "skill,sales". Pair order follows HashMap iteration. If every
     * value is empty, the parameter is still sent as an empty string.
     */
    private void appendOptionalParams(Uri.Builder builder) {
        if (queueThreshold != 0)
            builder.appendQueryParameter("queueThreshold", Double.toString(queueThreshold));
        if (agentAttributes != null) {
            StringBuilder str = new StringBuilder();
            int i = 0;
            for (HashMap.Entry<String, String> entry : agentAttributes.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    // i counts only the pairs kept, so separators fall between included pairs and
                    // never before the first one.
                    if (i++ > 0) {
                        str.append(";");
                    }
                    str.append(entry.getKey());
                    str.append(",");
                    str.append(entry.getValue());
                }
            }
            builder.appendQueryParameter("agentAttributes", str.toString());
        }
    }
    //Interfaces which enforce the order of method calls for the builder.
    public interface SiteID {
        BusinessUnitID siteID(String siteID);
    }

    public interface BusinessUnitID {
        AgentGroupID businessUnitID(String buID);
    }

    public interface AgentGroupID {
        AgentAvailabilityBuilder agentGroupID(String agID);
    }

    /**
     * Each stage method returns this, typed as the next stage interface, so the fixed call order
     * is checked at compile time.
     */
    public static class AgentAvailabilityBuilder implements SiteID, BusinessUnitID, AgentGroupID {
        private String siteID;
        private String agID;
        private String buID;
        private double qT;
        private HashMap<String, String> aAttrs;
        private OnSuccessListener<AgentStatusResponse> sListener;
        private OnErrorListener eListener;

        /**
         * Private, so builder() is the only entry point and every chain starts at siteID.
         */
        private AgentAvailabilityBuilder() {
        }

        public AgentAvailabilityBuilder queueThreshold(double qT) {
            this.qT = qT;
            return this;
        }

        public AgentAvailabilityBuilder agentAttributes(HashMap<String, String> aAttrs) {
            this.aAttrs = aAttrs;
            return this;
        }

        public AgentAvailabilityBuilder setSuccessListener(OnSuccessListener<AgentStatusResponse> listener) {
            this.sListener = listener;
            return this;
        }

        public AgentAvailabilityBuilder setErrorListener(OnErrorListener listener) {
            this.eListener = listener;
            return this;
        }

        @Override
        public AgentGroupID businessUnitID(String buID) {
            this.buID = buID;
            return this;
        }

        @Override
        public BusinessUnitID siteID(String siteID) {
            this.siteID = siteID;
            return this;
        }

        public AgentAvailabilityBuilder agentGroupID(String agID) {
            this.agID = agID;
            return this;
        }

        /**
         * Each call creates a new AgentStatusAPI from the builder's current field values.
         */
        public AgentStatusAPI build() {
            return new AgentStatusAPI(this);
        }

    }

    /**
     * Returning the SiteID type exposes only siteID(...) as the first call.
     */
    public static SiteID builder() {
        return new AgentAvailabilityBuilder();
    }

    private void startAvailabilityRequest() {

        // The base URL comes from the chat instance. The three required ids and output=JSON are
        // always added, and the optional parameters are appended after them.
        Uri.Builder builder = Uri.parse(getNuanInst().getApiURL() + AVILABILITY_PATH).buildUpon();
        builder.appendQueryParameter("siteID", siteID)
                .appendQueryParameter("businessUnitID", businessUnitID)
                .appendQueryParameter("agentGroupID", agentGroupID)
                .appendQueryParameter("output", "JSON");
        appendOptionalParams(builder);
        StringRequest request = new StringRequest(Request.Method.GET, builder.toString(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    AgentStatusResponse res = new AgentStatusResponse();
                    JSONObject j = new JSONObject(s);
                    res.setStatus(j.getString("status"));
                    // Both flags are read with getString and parsed, so only "true" (ignoring
                    // case) counts as true. A missing key throws JSONException, which is reported
                    // as a 500 error.
                    res.setAvailability(Boolean.parseBoolean(j.getString("availability")));
                    res.setInHOP(Boolean.parseBoolean(j.getString("inHOP")));
                    res.setStatusCode(HttpURLConnection.HTTP_OK);
                    res.setRawData(j);
                    if (successRef != null) {
                        successRef.onResponse(res);
                    }
                } catch (JSONException e) {
                    NLog.e(e.getMessage());
                    if (errorRef != null) {
                        errorRef.onErrorResponse(new Response().setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtil.fireErrorListener(error, errorRef);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built when Volley asks for them, so the token is read then, not when
                // the request object is created.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + getNuanInst().getAccessToken());
                return headers;
            }
        };
        // Zero initial timeout, zero retries and backoff multiplier 1, so a failed request is not
        // re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        // Uses the same tag as the transcript requests, so cancelling that tag on the queue also
        // drops this request.
        request.setTag("CHAT_TAG");
        getNuanInst().getRequestQueue().add(request);
    }


    public void getAgentAvailabilityStatus() {
        // The token is checked before every call. After a successful authorization the request
        // starts without checking again, and an authorization error is passed unchanged to the
        // error listener.
        if (getNuanInst().getAccessToken() == null || getNuanInst().getTokenService().hasTokenExpired()) {

            getNuanInst().authorizeApplication(new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response res) {
                    startAvailabilityRequest();
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response error) {
                    if (errorRef != null)
                        errorRef.onErrorResponse(error);
                }
            });
        } else
            startAvailabilityRequest();
    }

}
