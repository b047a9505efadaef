/*
 * Sends key-value data to the agent of the current engagement. builder() returns DataPassProps, so
 * the first call must be add or addAutoDatapass; those return the DataPassBuilder, which offers
 * the listener setters and build. The private constructor takes the builder's map, listeners and
 * serialised JSON. sendDataPassToAgent posts them along with engagementID and agentID.
 */
package com.ixnotec.chat;

import com.android.volley.Response.Listener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.PostRequest;
import com.ixnotec.logger.NLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataPassAPI extends PostRequest {

    private static final String DATAPASS_PATH = "/engagementAPI/v2/customer/dataPass";
    private HashMap<String,String> dataPassMap;
    private OnSuccessListener<Response> successRef;
    private OnErrorListener errorListener;
    private String adp;

    public static DataPassProps builder(){
        return new DataPassBuilder();
    }


    @Override
    protected void appendPostBody(Map<String, String> params) {
        params.put("engagementID", getNuanInst().getEngagementID());
        if(getNuanInst().getAgentID() == null){
            NLog.e("Agent id missing");
        }
        params.put("agentID", getNuanInst().getAgentID());

        // Each entry becomes its own form field, e.g. add("plan","gold") posts plan=gold. An entry
        // keyed engagementID or agentID replaces the value set above.
        for(Map.Entry<String,String> entry: dataPassMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // The auto data pass is optional and goes as one "datapass" field holding the JSON text.
        if(adp != null)
            params.put("datapass", adp);

    }

    public void sendDataPassToAgent() {
        // Without an agent the method returns silently and neither listener is called, so a data
        // pass only goes out once an agent is assigned.
        if(getNuanInst().getAgentID() == null){
            return;
        }
        super.send(getNuanInst().getApiURL() + DATAPASS_PATH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Response resp  = new Response();
                resp.setStatusCode(200);
                if(successRef != null)
                    successRef.onResponse(resp);
            }
        }, errorListener);
    }

    public  interface  DataPassProps{
        DataPassBuilder add(String key,String value);
        DataPassBuilder addAutoDatapass(JSONObject adp);
    }

    private DataPassAPI(DataPassBuilder builder){
       // The map is shared, not copied: later add calls on the same builder change what this
       // instance sends.
       this.dataPassMap = builder.dpMap;
       this.successRef = builder.sListener;
       this.errorListener = builder.eListener;
       this.adp = builder.adp;
    }


    public static class DataPassBuilder implements DataPassProps {
        private  HashMap<String,String> dpMap;
        private OnSuccessListener<Response> sListener;
        private OnErrorListener eListener;
        private String adp;

        private DataPassBuilder(){
            dpMap = new HashMap<>();
        }

        @Override
        public DataPassBuilder add(String key, String value) {
            dpMap.put(key,value);
            return this;
        }

        @Override
        public DataPassBuilder addAutoDatapass(JSONObject adp) {
            // The JSON is turned into a string here, so later changes to the passed object are not
            // sent.
            this.adp = adp.toString();
            return this;
        }

        public DataPassAPI build(){
            return new DataPassAPI(this);
        }

        public DataPassBuilder setErrorListener(OnErrorListener listener){
            this.eListener = listener;
            return this;
        }

        public DataPassBuilder setSuccessListener(OnSuccessListener<Response> listener){
            this.sListener = listener;
            return this;
        }
    }
}
