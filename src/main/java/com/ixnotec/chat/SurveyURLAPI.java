/*
 * Requests the survey URL for the current engagement. getSurveyData copies the site, customer and
 * engagement IDs from the shared instance into fields, then GetRequest.get issues the request,
 * using this class's appendQueryParam and setRequestTag overrides for the query string and tag.
 * The JSON reply is turned into a SurveyUrlResponse, and a reply missing the expected keys is
 * reported as an error.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.Responses.SurveyUrlResponse;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.logger.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyURLAPI extends GetRequest {
    private static final String SURVEY_PATH = "/engagementAPI/v2/customer/surveyUrl";

    private String siteId;
    private String customerID;
    private String engagementID;

    /**
     * Reads the ID fields, which are only populated once getSurveyData has run; output=JSON
     * requests the format the parser below expects.
     */
    @Override
    protected void appendQueryParam(Uri.Builder builder) {
        //append the QueryParams to the builder
        builder.appendQueryParameter("siteID", siteId)
                .appendQueryParameter("engagementID", engagementID)
                .appendQueryParameter("customerID", customerID)
                .appendQueryParameter("output", "JSON");
    }

    public void getSurveyData(final OnSuccessListener<SurveyUrlResponse> success,
            final OnErrorListener errorListener) {
        // The IDs are captured at call time, so a later change on the shared instance does not
        // affect this request.
        this.siteId = getNuanInst().getSiteID();
        this.customerID = getNuanInst().getCustomerID();
        this.engagementID = getNuanInst().getEngagementID();

        com.android.volley.Response.Listener sucessRecipt = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    SurveyUrlResponse res = new SurveyUrlResponse();
                    // "surveyUrl" and "surveyLaunchData" must both be present; a missing key or
                    // invalid JSON is reported to errorListener with status 500.
                    JSONObject json = new JSONObject(response);
                    res.setRawData(json);
                    res.setStatusCode(200);
                    res.setSurveyUrl(json.getString("surveyUrl"));
                    res.setSurveyLaunchData(json.getString("surveyLaunchData"));
                    success.onResponse(res);
                } catch (JSONException e) {
                    NLog.e(e.getMessage());
                    errorListener.onErrorResponse(new Response().setStatusCode(500));
                }
            }
        };

        super.get(SURVEY_PATH, sucessRecipt, errorListener);
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // "SUR_TAG" lets survey requests be cancelled separately from chat requests.
        request.setTag("SUR_TAG");
    }

}
