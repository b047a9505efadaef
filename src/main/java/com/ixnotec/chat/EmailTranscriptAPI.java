/*
 * Asks the server to email the chat transcript. builder() returns EmailAddress, so emailAddress
 * must be called first; the optional spec ID, customer name and listeners follow, then build.
 * sendTranscriptByEmail posts the engagement, customer and site IDs from the shared instance
 * together with the builder's values.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.PostRequest;

import java.util.Map;

public class EmailTranscriptAPI extends PostRequest {


    private static final String EMAIL_PATH = "/engagementAPI/v2/customer/emailTranscript";
    private String emailAddress;
    private String siteID;
    private String emailSpecID;
    private String customerName;
    private OnSuccessListener<Response> successRef;
    private OnErrorListener errorListener;


    public static EmailAddress builder(){
        return new EmailTranscriptBuilder();
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        params.put("customerID", getNuanInst().getCustomerID());
        params.put("emailAddress", emailAddress);
        params.put("siteID", getNuanInst().getSiteID());
        // The optional fields are left out of the body when they were not set on the builder.
        if(emailSpecID != null)
            params.put("emailSpecID", emailSpecID);
        if(customerName != null)
            params.put("customerName",customerName);

    }

    public void sendTranscriptByEmail() {

        super.send(getNuanInst().getApiURL() + EMAIL_PATH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply counts as success and yields a Response with status 200; failures go
                // to errorListener.
                if(successRef != null) {
                        Response resp = new Response();
                        resp.setStatusCode(200);
                        successRef.onResponse(resp);
                }
            }
        }, errorListener);
    }


    public interface EmailAddress{
        EmailTranscriptBuilder emailAddress(String emailId);
    }

    /**
     * The constructor is private, so instances come only from EmailTranscriptBuilder.build.
     */
    private EmailTranscriptAPI(EmailTranscriptBuilder builder){
       this.emailAddress = builder.emailAddrs;
       this.emailSpecID = builder.emailSpec;
       this.customerName = builder.custName;
       this.successRef = builder.sListener;
       this.errorListener = builder.eListener;
    }

    public static class EmailTranscriptBuilder implements EmailAddress{
        private String emailAddrs,emailSpec,custName;
        private OnErrorListener eListener;
        private OnSuccessListener<Response> sListener;
        /**
         * The builder is private too, so builder() is the only entry point and emailAddress is
         * always the first call.
         */
        private EmailTranscriptBuilder(){}

        @Override
        public EmailTranscriptBuilder emailAddress(String emailId){
            this.emailAddrs = emailId;
            return this;
        }

        public EmailTranscriptBuilder emailSpecID(String emailSpecId){
            this.emailSpec = emailSpecId;
            return this;
        }

        public EmailTranscriptBuilder customerName(String customerName){
            this.custName  = customerName;
            return this;
        }

        public EmailTranscriptBuilder errorListener(OnErrorListener eListener){
            this.eListener  = eListener;
            return this;
        }

        public EmailTranscriptBuilder successListener(OnSuccessListener<Response> listener){
            this.sListener = listener;
            return this;
        }

        public EmailTranscriptAPI build(){
            return new EmailTranscriptAPI(this);
        }
    }
}
