/*
 * Fetches conversation transcripts with a GET and turns them into a list of ConversationResponse,
 * each holding GetMessageResponse items. appendQueryParam builds the query from explicitly set
 * site and business ids, falling back to the chat instance's values, and adds customer and
 * persistent ids. In mode NONE the reply is read as one conversation object. In mode ALL it is
 * read as an array under "conversations". getAsyncMessages checks the ids, clears the live message
 * queue when a chat is in progress, sends the request, and parses the reply. A survey message, if
 * present, is appended to the last conversation.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTranscriptAPI extends GetRequest {

    protected String siteID;
    protected String brID;
    private static final String OFFLINE_REQUEST = "/engagementAPI/v2/customer/conversationTranscript";
    private Mode mode;
    private String days;

    public enum Mode {ALL, NONE}

    public AsyncTranscriptAPI(Mode mode) {
        this.mode = mode;
    }

    public AsyncTranscriptAPI(Mode mode, String days) {
        this.mode = mode;
        this.days = days;
    }

    /**
     * "outcome" is optional, but "messages" and "conversationID" are required. A missing one
     * throws and stops parsing of the remaining conversations.
     */
    private ConversationResponse parseConversation(JSONObject j) throws JSONException {
        ConversationResponse conV = new ConversationResponse();
        if (j.has("outcome")) {
            conV.setActive(j.getString("outcome"));
        }
        conV.setMessages(parseMessages(j.getJSONArray("messages"), j.getString("conversationID")));
        return conV;
    }

    /**
     * Every message gets the conversation id plus each of its own JSON keys as properties.
     * messageType must be a string, because of the cast.
     */
    private ArrayList<GetMessageResponse> parseMessages(JSONArray jsonArray, String conID) throws JSONException {
        ArrayList<GetMessageResponse> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject j = jsonArray.getJSONObject(i);
            final GetMessageResponse resp = new GetMessageResponse();
            resp.setMessageType(MessageTypes.getValueOf((String) j.get("messageType")));
            resp.addAdditionalProperty("CONVERSATION_ID", conID);
            Iterator<String> it = j.keys();
            while (it.hasNext()) {
                String key = it.next();
                resp.addAdditionalProperty(key, j.get(key));
            }

            list.add(resp);
        }

        return list;
    }

    @Override
    protected void appendQueryParam(Uri.Builder uri) {

        // A siteID set through getAsyncMessages(sID, ...) takes precedence over the instance's
        // siteID.
        uri.appendQueryParameter("siteID", siteID == null ? getNuanInst().getSiteID() : siteID);
        if (getNuanInst().getCustomerID() != null)
            uri.appendQueryParameter("customerID", getNuanInst().getCustomerID());
        else
            uri.appendQueryParameter("customerID", "11111");

        // brID, when set, is sent as businessUnitID. If both brID and the instance value are null,
        // the parameter is omitted.
        String buID = brID == null ? getNuanInst().getBusinessUnitID() : brID;
        if (buID != null)
            uri.appendQueryParameter("businessUnitID", buID);
        HashMap<String, String> persistId = ProfileManager.getInstance().getUniqueIds();
        // The unique ids are sent as one JSON string. For example, {email=a} becomes
        // persistentCustomerID={"email":"a"}.
        if (persistId != null && persistId.size() > 0) {
            JSONObject j = new JSONObject();
            for (HashMap.Entry<String, String> entry : persistId.entrySet()) {
                try {
                    j.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            uri.appendQueryParameter("persistentCustomerID", j.toString());
        }
        uri.appendQueryParameter("returnFields", "ALL");
        uri.appendQueryParameter("output", "json");
        // The mode parameter is sent only for ALL, and days only when the two-argument constructor
        // supplied it.
        if (mode == Mode.ALL)
            uri.appendQueryParameter("mode", "ALL");
        if (days != null) {
            uri.appendQueryParameter("days", days);
        }
    }

    protected boolean foundCustomerIDS() {
        // Either an instance customer id or at least one profile unique id is enough.
        return (getNuanInst().getCustomerID() != null || ProfileManager.getInstance().getUniqueIds().size() != 0);
    }

    protected boolean foundSiteIDS() {
        return (getNuanInst().getSiteID() != null || this.siteID != null);

    }

    /**
     * The ids stay in fields, so later calls on the same object reuse them.
     */
    public void getAsyncMessages(String sID, String bID, final OnSuccessListener<ArrayList<ConversationResponse>> success) {
        this.siteID = sID;
        this.brID = bID;
        getAsyncMessages(success);
    }

    public void getAsyncMessages(final OnSuccessListener<ArrayList<ConversationResponse>> success) {

        if (!foundCustomerIDS()) {
            if (success != null)
                success.onResponse(null);
            return;
        }
        if (!foundSiteIDS()) {
            NLog.e("siteID not found to process this request.");
            if (success != null)
                success.onResponse(null);
            return;
        }
        // While a chat is running, its queued messages are cleared before the transcript is
        // requested.
        if (getNuanInst().isChatInProgress())
            getNuanInst().getMessageAPIInstance().clearQueue();
        get(OFFLINE_REQUEST, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject j = null;
                ArrayList<ConversationResponse> conversationResponses=null;
                try {
                    // A null or empty body leaves the list null, so no callback is made.
                    if (response != null && !response.isEmpty()) {
                        j = new JSONObject(response);
                        conversationResponses = new ArrayList<>();
                        if (j.has("customerID"))
                            ChatData.setInitialCustID(j.getString("customerID"));
                        // In NONE, j remains the top-level object, so the survey check reads the
                        // survey fields from it.
                        if (mode == Mode.NONE) {
                            conversationResponses.add(parseConversation(j));
                        } else {
                            JSONArray arr = j.getJSONArray("conversations");
                            // the survey check below uses the last conversation, or none if the list is empty
                            j = null;
                            for (int i = 0; i < arr.length(); i++) {
                                j = arr.getJSONObject(i);
                                conversationResponses.add(parseConversation(j));
                            }
                        }
                        // In ALL with an empty array, j is null and the survey is skipped, so
                        // get(size - 1) is never reached on an empty list.
                        if (j != null && j.has("surveyMessage")) {
                            final GetMessageResponse resp = new GetMessageResponse();
                            resp.setMessageType(MessageTypes.TYPE_CHAT_COMMUNICATION_SURVEY);
                            resp.addAdditionalProperty("messageText", j.get("surveyMessage"));
                            resp.addAdditionalProperty("agent.alias", j.get("surveyAlias"));
                            conversationResponses.get(conversationResponses.size() - 1).getMessages().add(resp);
                        }
                    }
               } catch (JSONException e) {
                    NLog.e(e.getMessage());
                } finally {
                    // Once the list exists it is delivered even after a JSONException. For
                    // example, if the third of five conversations fails to parse, the callback
                    // receives the first two.
                    if (success != null && conversationResponses!=null)
                        success.onResponse(conversationResponses);
                }

            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                // Request errors are reported as a null list through the success listener.
                if (success != null)
                    success.onResponse(null);
            }
        });
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // Shares the "CHAT_TAG" tag with AgentStatusAPI requests.
        request.setTag("CHAT_TAG");
    }
}
