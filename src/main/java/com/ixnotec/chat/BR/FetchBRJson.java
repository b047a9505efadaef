/*
 * Downloads the business-rules JSON for the current site with a Volley GET request and hands the
 * body to a new BRParser, which then holds the parsed rules and constants that this class exposes.
 * getRules and getConstants return null until the first non-empty response has created a parser.
 * After that response, the isSynced flag stops any further download. Network-level failures reach
 * the error listener as a status-500 Response.
 */
package com.ixnotec.chat.BR;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.BR.BRPojo.BusinessRuleType;
import com.ixnotec.chat.BR.BRPojo.Constants;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.GetRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.List;

public class FetchBRJson extends GetRequest {
    BRParser parser;
    /**
     * Appended as encoded path segments to the tag server URL.
     */
    static final String BRPATH="tagserver/v1/jsonBRApi/getRules";
    private boolean isSynced =  false;
    @Override
    protected void appendQueryParam(Uri.Builder uri) {
        // not used here
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // The tag lets Volley find this request in the queue, for example to cancel every request
        // carrying it.
        request.setTag("BR TAG");
    }
    List<BusinessRuleType> getRules(){
        return parser != null ?parser.getRules() : null;
    }
    Constants getConstants() {
        return parser!=null ? parser.getConstants():null;
    }
    public void getRules(
            final OnSuccessListener<Response> success,
            final OnErrorListener errorListener
    ){

        String baseURL = getNuanInst().getTagServerURL().toString();
        // send the request only once
        if (isSynced) return;
        if (baseURL != null) {
            Uri uri = Uri.parse(baseURL);
            Uri.Builder builder = uri.buildUpon();
            builder.appendEncodedPath(BRPATH);
            // The site ID and ruleType=serverSide go into the query string after the rules path.
            builder.appendQueryParameter("siteID", getNuanInst().getSiteID());
            builder.appendQueryParameter("ruleType","serverSide");
            String stringUrl= builder.toString();
            StringRequest request = new StringRequest(Request.Method.GET, stringUrl, new com.android.volley.Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    String s = (String) response;
                    // A null or empty body calls neither listener and leaves isSynced false.
                    if (s != null && !s.isEmpty()) {
                        // parse json
                        parser = new BRParser(success, errorListener);
                        ByteArrayInputStream stream = new ByteArrayInputStream(s.getBytes(Charset.defaultCharset()));
                        parser.execute(stream);
                        isSynced = true;
                    }
                }

            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Response response = new Response();
                    // A Volley error of any kind is reported as status 500, so the caller cannot
                    // tell network causes apart.
                    response.setStatusCode(500);

                    if (errorListener!= null) errorListener.onErrorResponse(response);
                }
            });

            getNuanInst().getRequestQueue().add(request);

        }

    }
}
