/*
 * Bridge object whose @JavascriptInterface methods can be called from page script in a WebView.
 * startChat parses a JSON config and an attribute string into maps, waits for opener text and then
 * hands both to OnHybridEngageListener as either a call or a request. dataPass either sends pairs
 * to the agent at once, when a chat with a known agent is live, or buffers them in dataPasses,
 * which every later engage carries along. The other methods report chat state and app version, or
 * check for pending messages and notify the page and the listener.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixnotec.Listener.OnHybridEngageListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.ConversationStatusAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Opener;
import com.ixnotec.chat.Responses.PendingMessageResponse;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IJSFToCEAPIInterface {
    OnHybridEngageListener onHybridEngageListener;
    /**
     * Buffered pairs gathered over dataPass calls made while no agent is known. Nothing in this
     * class clears the map, so each engage receives everything collected so far, or null if
     * nothing was buffered.
     */
    HashMap<String, String> dataPasses;
    Context context;

    public IJSFToCEAPIInterface(Context context, OnHybridEngageListener onHybridEngageListener) {
        this.context = context;
        this.onHybridEngageListener = onHybridEngageListener;
    }

    @JavascriptInterface
    public void startChat(String opentextAttributes, String attributes) {
        final HashMap<String, String> engageParams;
        try {
            JSONObject opntextConfig = new JSONObject(opentextAttributes);
            final HashMap<String, String> engageAttributes;
            if(attributes != null && !attributes.isEmpty()){
                engageAttributes = new HashMap<>();
                String[] attributeArr = attributes.split(";");
                for(String attr: attributeArr){
                    String[] attrArray = attr.split(",");
                    if(attrArray.length == 2){
                        engageAttributes.put(attrArray[0], attrArray[1]);
                    }else{
                        engageAttributes.put(attrArray[0], "");
                    }
                }
            }else{
                engageAttributes = null;
            }

            Iterator<String> keys = opntextConfig.keys();
            engageParams = new HashMap<>();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // Values are converted to strings, so the number 5 becomes "5" and nested objects
                // become JSON text.
                engageParams.put(key, String.valueOf(opntextConfig.get(key)));
            }

            if(engageParams.get("custID") != null){
                // The customer id is set on the singleton before the opener lookup, so it is
                // already in place when the engage fires.
                NuanMessaging.getInstance().setCustomerID(engageParams.get("custID"));
            }
            // The engage waits until the opener is ready. A null opener text only leaves out the
            // "openerText" key.
            Opener.getOpener(engageParams, new Opener.OnOpenerReadyListener(){
                @Override
                public void onOpenerReady(String s) {
                    if(s!= null){
                        engageParams.put("openerText", s);
                    }
                    fireEngage(engageParams, engageAttributes);
                }
            });

        } catch (JSONException e) {
            NLog.e(e.getMessage());
        }
    }


    @JavascriptInterface
    public boolean getChatProgressState() {
        return NuanMessaging.getInstance().isChatInProgress();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return NuanMessaging.getInstance().appVersion;
    }

    @JavascriptInterface
    public void checkConversationPlay(String sdkUrl, String connId, String projectId, final int windowHashCode) {
        new ConversationStatusAPI().hasPendingMessages(sdkUrl, new OnSuccessListener<PendingMessageResponse>() {
            @Override
            public void onResponse(PendingMessageResponse response) {
                if (response.hasPendingMessages() && NuanMessaging.getInstance().getClientWebView() != null) {
                    try {
                        // Concatenating the boolean produces the script
                        // "...setNativeSDKCPStatus(true);". The listener runs only if this call
                        // does not throw.
                        NuanMessaging.getInstance().getClientWebView().evaluateJavascript("window.top.inqFrame.Inq.FlashPeer.setNativeSDKCPStatus(" + true + ");", null);
                        onHybridEngageListener.onPendingAsyncMessages(windowHashCode);
                    } catch (Exception e) {

                    }
                }
            }
        }, null);

    }

    @JavascriptInterface
    public void dataPass(String dataPassParams) {
        JSONObject dataPassJson;
        String key;
        try {
            dataPassJson = new JSONObject(dataPassParams);
            Iterator<String> keys = dataPassJson.keys();
            // Pairs are sent right away only when a chat is in progress and an agent id is known.
            // GetMessagingService records that id when a member connects.
            if(NuanMessaging.getInstance().isChatInProgress() && NuanMessaging.getInstance().getAgentID() != null){
                Util.sendDataPassFromWV(keys, dataPassJson);
            }else {
                if (dataPasses == null) {
                    dataPasses = new HashMap<>();
                }
                while (keys.hasNext()) {
                    key = keys.next();
                    // A later call with the same key overwrites the earlier value. For example,
                    // {"a":1} and then {"a":2} leaves a="2".
                    dataPasses.put(key, String.valueOf(dataPassJson.get(key)));
                }
            }
        } catch (JSONException e) {
            NLog.e(e.getMessage());
        }
    }


    /**
     * The presence of a "callType" key chooses onEngageCall, and otherwise onEngageRequest is
     * used. dataPasses is passed as it stands.
     */
    private void fireEngage(HashMap<String, String> engageParams, HashMap<String, String> engageAttributes) {
        if (engageParams.get("callType") != null)
            onHybridEngageListener.onEngageCall(engageParams, engageAttributes, dataPasses);
        else
            onHybridEngageListener.onEngageRequest(engageParams, engageAttributes, dataPasses);
    }
}
