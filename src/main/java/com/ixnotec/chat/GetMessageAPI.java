/*
 * Long-polls the customer message endpoint for the current engagement and turns each entry of the
 * JSON "messages" array into a GetMessageResponse. Each message updates the engagement profile
 * (line counts, agents, escalation, transfer and conference flags) and then goes to the success
 * listener, or into a queue while delivery is paused. One shared instance holds the listeners, the
 * pause flag, the queue and the polling flag. After each response without a "closed" state change,
 * a Timer schedules the next poll 250 ms later, and the timer task posts to the Handler before
 * calling startPooling. Errors go through onError, which retries while the chat is in progress,
 * turns a 401 or repeated failures into a synthetic "closed" message, and stops on status 600; a
 * full-transcript restart first runs the inner GetTranscript request.
 */
package com.ixnotec.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.GetMessageListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.Responses.SurveyUrlResponse;
import com.ixnotec.chat.components.GetMessagingService;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;
import com.ixnotec.profile.profilepojo.Agent;
import com.ixnotec.profile.profilepojo.Engagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageAPI extends GetRequest {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile GetMessageAPI nInstance;
    /**
     * Bound to the Looper of the thread that first calls getInstance; timer ticks post through it
     * so that startPooling runs there and not on the Timer's own thread.
     */
    private final Handler handler = new Handler();
    /**
     * True while a poll request is outstanding; restartGetMessages and the transcript callback
     * check it so a second concurrent poll is not started. The response and error callbacks clear
     * it.
     */
    private boolean poolingStarted = false;
    private GetMessageListener<GetMessageResponse> successListener;
    public PoolingRequestListener poolingRequestListener;
    private OnErrorListener errorListener;
    private TimerTask myTimerTask;
    private Timer timer;
    private static final String MESSAGE_PATH = "/engagementAPI/v2/customer/message";
    /**
     * Counts consecutive retries made by onError; a successful response, a restart, or a reported
     * error resets it to 0.
     */
    private int reconAtempt = 0;
    /**
     * While true, messages are queued instead of delivered, "lastGet" is not persisted, and timer
     * ticks reschedule instead of polling.
     */
    private boolean paused = false;
    /**
     * Messages received while paused or with no success listener, kept in arrival order until
     * restartGetMessages or a "closed" response drains them.
     */
    ArrayList<GetMessageResponse> queue = new ArrayList<>();
    /**
     * Set by the three-argument restartGetMessages; while true, poll responses are discarded and
     * the poll is rescheduled. onError and the transcript response clear it.
     */
    private boolean requestFullTranscript;

    private GetMessageAPI() {
    }

    /**
     * This method is used to add agent details to the engagement profile.
     *
     * @param engProfile
     * @param mesgResp
     * @param agentId
     */
    private void addAgentInfoToProfile(Engagement engProfile, GetMessageResponse mesgResp, String agentId) {
        // Does nothing when there is no engagement profile.
        if (engProfile != null) {
            Agent agent = new Agent();
            // With no agent ID, a non-screening member in "conference" mode is not added; a
            // missing "tc.mode" is treated as not being in conference mode.
            if (agentId == null) {
                //Get agent ID from "chatroom.member.id" if "agentID" is empty.
                if (!Boolean.valueOf((String) mesgResp.getProperty("screening"))) {
                    if ("conference".equals(mesgResp.getProperty("tc.mode"))) {
                        return;
                    }
                }
                // The member ID from the message is the fallback ID when the message carries no
                // agent ID.
                agent.setId((String) mesgResp.getProperty("chatroom.member.id"));
            } else {
                agent.setId(agentId);
            }
            agent.setAgentType((String) mesgResp.getProperty("chatroom.member.type"));
            agent.setAlias((String) mesgResp.getProperty("agent.alias"));
            agent.getAgentGroups().add((String) mesgResp.getProperty("agentGroupID"));
            agent.getBusinessUnits().add((String) mesgResp.getProperty("business_unit.id"));
            // Appended without checking whether an agent with the same ID is already in the list.
            engProfile.getAgents().add(agent);
        }
    }

    /**
     * Method to create response objrct out of raw data
     *
     * @param jsonObject A JSONObject.
     * @return A GetMessageResponse
     * @throws JSONException
     */
    private GetMessageResponse createResponse(JSONObject jsonObject) throws JSONException {
        GetMessageResponse response = new GetMessageResponse();
        // If "messageType" is absent, get throws JSONException, and the caller's catch ends
        // processing of the rest of that batch.
        MessageTypes type = MessageTypes.getValueOf((String) jsonObject.get("messageType"));
        response.setMessageType(type);
        // Every key, "messageType" included, is copied as an additional property, so callers can
        // read any raw field through getProperty.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            response.addAdditionalProperty(key, value);
        }
        return response;
    }


    /**
     * Method to get instance of the class GetMessageAPI
     *
     * @return instance of the class GetMessageAPI
     */
    public static GetMessageAPI getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both passed the first from creating
        // two instances.
        if (nInstance == null) {
            synchronized (NuanMessaging.class) {
                if (nInstance == null) {
                    nInstance = new GetMessageAPI();
                }
            }
        }
        return nInstance;
    }

    /**
     * callback for Error in getMessages.
     *
     * @param response connection response.
     */
    private void onError(Response response) {
        // Any error cancels a pending full-transcript request, so the next successful poll is
        // processed normally.
        requestFullTranscript = false;
        // Status 600 stops polling: the timer is cancelled, no listener is told, and nothing is
        // rescheduled.
        if (response.getStatusCode() == 600) {
            NLog.d("600");
            if (timer != null) {
                timer.cancel();
            }
        } else {
            NLog.d("response.getStatusCode() " + response.getStatusCode());
            // Trace with the chat in progress and non-401 errors: the first error sees 0 and
            // retries (count 1), the second sees 1 and retries (count 2), and the third sees 2 > 1
            // and closes. A success in between resets the count.
            if (response.getStatusCode() == 401 || (reconAtempt > 1)) {
                NLog.d("401 reconAtempt " + reconAtempt);
                // Synthetic "closed" state change that carries the failing status code, so the
                // listener handles it like a server-sent close.
                final GetMessageResponse mesgResp = new GetMessageResponse();
                mesgResp.setMessageType(MessageTypes.TYPE_STATECHANGE);
                mesgResp.addAdditionalProperty("state", "closed");
                mesgResp.setStatusCode(response.getStatusCode());
                reconAtempt = 0;
                if (successListener != null) {
                    // Delivered 2000 ms later through a new Handler on the current thread's
                    // Looper. The listener is checked again when the runnable runs because clear()
                    // may have been called in between.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    NLog.d("mesgResp: " + mesgResp.getRawData());
                                    if (successListener != null) {
                                        successListener.onResponse(mesgResp);
                                    }
                                }
                            },
                            2000);
                }
            } else if (getNuanInst().isChatInProgress()) {
                // Retries after 250 ms; paused is cleared so the timer tick polls instead of
                // rescheduling.
                NLog.d("reconAtempt " + reconAtempt);
                paused = false;
                rePoolGetMessage();
                reconAtempt++;
                paused = false;
            } else {
                // With no chat in progress, the error goes to the error listener and nothing is
                // retried.
                reconAtempt = 0;
                if (errorListener != null) {
                    errorListener.onErrorResponse(response);
                }
            }
        }
    }

    /**
     * Method used to re-pool get message for new messages
     */
    private void rePoolGetMessage() {
        // Cancels any earlier timer so only one poll is scheduled at a time; a cancelled Timer
        // cannot be reused, so a new one is made each time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, 250);
    }

    /**
     * Remove an agent from the Agents list when the agent leaves the chat engagement.
     *
     * @param engProfile
     * @param mesgResp
     */
    private void removeAgentFromProfile(Engagement engProfile, GetMessageResponse mesgResp) {
        // Removes the first agent whose ID equals the message's member ID; the break ends the
        // for-each right after the removal, so the loop does not go on over the list it just
        // changed.
        List<Agent> agentList = engProfile.getAgents();
        for (Agent agent : agentList) {
            if (agent.getId().equals(mesgResp.getProperty("chatroom.member.id"))) {
                agentList.remove(agent);
                break;
            }
        }
    }

    /**
     * Stops the background service
     */
    private void stopBackgroundService() {
        // Stops the GetMessagingService that getMessageInBackground starts.
        Intent intent = new Intent(getNuanInst().getContext(),
                GetMessagingService.class);

        getNuanInst().getContext().stopService(intent);
    }

    /**
     * Updates the engagement profile's line counts and agents from a message.
     */
    private void updateProfile(GetMessageResponse mesgResp, Engagement engProfile) {
        String agentId;
        if (engProfile != null) {
            if (mesgResp.getMessageType() == MessageTypes.TYPE_CHATLINE) {
                // A chat line that carries "agentID" counts as an agent line; any other chat line
                // counts as a customer line.
                if ((agentId = (String) mesgResp.getProperty("agentID")) != null) {
                    engProfile.setAgentLineCount(engProfile.getAgentLineCount() + 1);
                } else {
                    engProfile.setCustomerLineCount(engProfile.getCustomerLineCount() + 1);
                }
            }
            if (mesgResp.getMessageType() == MessageTypes.TYPE_MEMBER_CONNECTED) {
                // A member-connected message adds an agent; a null agent ID lets
                // addAgentInfoToProfile fall back to the member ID.
                agentId = (String) mesgResp.getProperty("agentID");
                addAgentInfoToProfile(engProfile, mesgResp, agentId);
            }
        }
    }


    @Override
    protected void appendQueryParam(Uri.Builder builder) {
        // The engagement and customer IDs are read from the shared chat instance each time a
        // request is built, so every poll uses the current values.
        builder.appendQueryParameter("engagementID", getNuanInst().getEngagementID())
                .appendQueryParameter("customerID", getNuanInst().getCustomerID())
                .appendQueryParameter("output", "json");
    }

    /**
     * Pauses delivery of messages; incoming messages are queued.
     */
    public void cancelGetMessages() {
        // Neither the request in flight nor the timer is cancelled: a poll already sent still
        // completes and its messages are queued, and later timer ticks only reschedule until
        // paused is cleared.
        paused = true;
    }

    /**
     * Method to clear the success and error callbacks.
     */
    public void clear() {
        // The queue and polling are left alone; with no listener, later messages are queued.
        successListener = null;
        errorListener = null;
    }

    /**
     * Method to clear the error callback.
     */
    public void clearErrorListeners() {
        errorListener = null;
    }

    /**
     * Clears the queue
     */
    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Method to clear the success callback.
     */
    public void clearSuccessListeners() {
        successListener = null;
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // Every request from this class gets the same Volley tag, so they can be matched together
        // in the request queue.
        request.setTag("CHAT_TAG");
    }

    public void getMessageInBackground(final HashMap<String, String> map) {
        // The service starts only while a chat is in progress; the optional map travels as the
        // "dataPass" extra, which HashMap supports as a Serializable.
        if (getNuanInst().isChatInProgress()) {
            Intent intent = new Intent(getNuanInst().getContext(),
                    GetMessagingService.class);
            if (map != null) {
                intent.putExtra("dataPass", map);
            }
            getNuanInst().getContext().startService(intent);
        }
    }

    /**
     * Sets the callbacks and restarts polling; queued messages are delivered first.
     */
    public void getMessages(GetMessageListener<GetMessageResponse> successListener, OnErrorListener errorListener) {
        // The new listeners are set before the restart, so any queued messages flushed by
        // restartGetMessages reach them.
        this.successListener = successListener;
        this.errorListener = errorListener;
        restartGetMessages();
    }

    /**
     * Gets the survey URL
     */
    public void getSurveyUrl() {
        NLog.d("");
        // Asynchronous: the survey URL is stored only when the response arrives.
        new SurveyURLAPI().getSurveyData(new OnSuccessListener<SurveyUrlResponse>() {

            @Override
            public void onResponse(SurveyUrlResponse response) {
                NLog.d("response " + response);
                // Stored as the survey URL, a "?", then the launch data, e.g. "u" and "x=1" give
                // "u?x=1".
                getNuanInst().setSurveyURL(response.getSurveyUrl() + "?" + response.getSurveyLaunchData());
                getNuanInst().getTokenService().setAccessToken(null);
            }
        }, new OnErrorListener() {

            @Override
            public void onErrorResponse(Response response) {
                NLog.d("unable to init survey url:" + response.getStatusCode());
            }
        });

        // Runs at once, before the survey response comes back, so the chat is no longer in
        // progress as soon as this method returns.
        getNuanInst().setChatProgressState(false);
    }

    public boolean isRequestFullTranscript() {
        return requestFullTranscript;
    }

    public void restartGetMessages() {
        paused = false;
        NLog.d("restartGetMessages");
        // Queued messages are delivered in arrival order before polling resumes, then the queue is
        // emptied.
        if (queue.size() > 0 && successListener != null) {
            for (GetMessageResponse m : queue) {
                successListener.onResponse(m);
            }
            queue.clear();
        }
        NLog.d("poolingStarted: " + poolingStarted);
        reconAtempt = 0;
        // A new poll starts only if none is in flight; otherwise the response of the running poll
        // keeps the loop going.
        if (!poolingStarted) {
            startPooling();
        }
    }

    public void setPoolingRequestListener(PoolingRequestListener poolingRequestListener) {
        this.poolingRequestListener = poolingRequestListener;
    }

    /*
    long poll for new messages; re-polls unless the chat was closed
     */

    public void startPooling() {
        NLog.d("getNuanInst().getEngagementID()" + getNuanInst().getEngagementID());
        NLog.d("getNuanInst().getCustomerID()" + getNuanInst().getCustomerID());
        poolingStarted = true;
        // Without an engagement ID no request is sent; the pooling listener is still told, and the
        // flag is reset so a later restart can try again.
        if (getNuanInst().getEngagementID() == null) {
            if (poolingRequestListener != null) {
                poolingRequestListener.pollResponse();
            }
            poolingStarted = false;
            return;
        }
        // The profile is looked up once per poll and shared by every message in that response.
        final Engagement engProfile = ProfileManager.getInstance().getEngagementFromProfile();

        NLog.d("startPooling(): starting request");
        super.get(MESSAGE_PATH, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String mesg) {
                // The pooling listener hears of every successful response, before it is parsed.
                if (poolingRequestListener != null) {
                    poolingRequestListener.pollResponse();
                }
                NLog.d("startPooling(): response received" + mesg);
                boolean err = true;
                reconAtempt = 0;
                poolingStarted = false;
                // While a full transcript is pending, the messages in this response are not
                // processed and another poll is scheduled.
                if (requestFullTranscript) {
                    NLog.d("refetching full transcript");
                    rePoolGetMessage();
                    return;
                }
                if (mesg != null) {
                    try {
                        if (!mesg.isEmpty()) {
                            JSONObject object = new JSONObject(mesg);
                            // A body with no "messages" array throws JSONException, which is
                            // logged; err stays true, so polling continues.
                            JSONArray messageList = object.getJSONArray("messages");
                            GetMessageResponse mesgResp;
                            JSONObject jsonObject;

                            for (int index = 0; index < messageList.length(); index++) {
                                jsonObject = messageList.getJSONObject(index);
                                mesgResp = createResponse(jsonObject);

                                MessageTypes mesgType = mesgResp.getMessageType();
                                String state;
                                if (mesgType == MessageTypes.TYPE_STATECHANGE) {

                                    if ((state = (String) mesgResp.getProperty("state")) != null) {

                                        if (state.equals("closed")) {
                                            // A "closed" state makes err false, which ends the
                                            // polling loop after this batch.
                                            err = false;

                                            if (engProfile != null) {
                                                engProfile.setEscalated(Boolean.valueOf((String) mesgResp.getProperty("escalate")));
                                            }
                                            String closedBy = (String) mesgResp.getProperty("user.type");
                                            // Only a close by the agent fetches the survey, which
                                            // also ends the chat-in-progress state; any other
                                            // close ends it directly.
                                            if (closedBy != null && closedBy.equals("agent")) {
                                                getSurveyUrl();
                                            } else {
                                                getNuanInst().setChatProgressState(false);
                                            }
                                            poolingStarted = false;
                                        } else if (state.equals("assigned")) {
                                            String agentId = (String) mesgResp.getProperty("agentID");
                                            Object agentAlias = mesgResp.getProperty("agent.alias");
                                            // The alias defaults to "VA" when the message has
                                            // none.
                                            getNuanInst().setAgentID(agentId, agentAlias != null ? agentAlias : "VA");

                                            if (!requestFullTranscript) {
                                                addAgentInfoToProfile(engProfile, mesgResp, agentId);
                                            }
                                        } else if (state.equals("transfer")) {
                                            if (engProfile != null) {
                                                engProfile.setTransferred(true);
                                            }
                                        } else if (state.equals("conference")) {
                                            if (engProfile != null) {
                                                engProfile.setConference(true);
                                            }
                                        }
                                    }
                                }
                                // Runs for every message, so member-connected messages add agents
                                // and chat lines update the line counts.
                                updateProfile(mesgResp, engProfile);
                                mesgResp.setStatusCode(200);
                                mesgResp.setRawData(jsonObject);
                                // Paused or listener-less delivery goes to the queue, for
                                // restartGetMessages to flush later.
                                if (successListener != null && !paused) {
                                    successListener.onResponse(mesgResp);
                                } else {
                                    Log.d("Nuan", "added to queue");
                                    Log.d("Nuan", mesgResp.getRawData());
                                    queue.add(mesgResp);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        NLog.e(e.getMessage());
                    }
                }
                // The time of the last poll is saved only while not paused, as a millisecond
                // string in shared storage.
                if (!paused) {
                    ChatData.persistToShared("lastGet", System.currentTimeMillis() + "");
                    NLog.d("last get saved at" + ChatData.getPersistedData("lastGet"));
                }

                // Example: a batch of chat lines leaves err true and repolls in 250 ms; a batch
                // containing a "closed" state does not repoll.
                if (err) {
                    rePoolGetMessage();
                } else {
                    // On close, queued messages are delivered at once if paused with a listener;
                    // in every other case the queue is just emptied.
                    if (paused && successListener != null && queue.size() > 0) {
                        for (GetMessageResponse m : queue) {
                            successListener.onResponse(m);
                        }
                    }
                    queue.clear();
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response response) {
                NLog.d("startPooling(): response received as error" + response);
                // The flag is cleared before onError so that a retry it schedules can start a new
                // poll.
                poolingStarted = false;
                onError(response);
            }
        });
    }

    /**
     * Method to restart getting messages.
     */
    public void restartGetMessages(boolean requestFullTranscript, GetMessageListener<GetMessageResponse> successListener, OnErrorListener errorListener) {
        this.requestFullTranscript = requestFullTranscript;
        this.successListener = successListener;
        this.errorListener = errorListener;
        // The background service is stopped before foreground polling or the transcript fetch
        // begins.
        stopBackgroundService();
        if (requestFullTranscript) {
            NLog.d("Getting previous full transcript");
            // Queued messages are dropped before the full transcript is fetched.
            clearQueue();
            // Polling resumes from the transcript response rather than here.
            new GetTranscript().getFullTranscript();
        } else {
            NLog.d("Restarting get messages");
            restartGetMessages();
        }


    }

    /**
     * Called after each successful poll response and when polling cannot start for lack of an
     * engagement ID.
     */
    public interface PoolingRequestListener {
        void pollResponse();
    }

    /**
     * Runs on the Timer's thread and only posts to the Handler; the pause check happens on the
     * Handler's thread.
     */
    class MyTimerTask extends TimerTask {

        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (!paused) {
                        startPooling();
                    } else {
                        // While paused, the tick keeps rescheduling itself every 250 ms without
                        // sending a request.
                        rePoolGetMessage();
                    }
                }
            });
        }
    }

    /**
     * Fetches the engagement's message history from the same path, with an extra parameter asking
     * for the entire transcript.
     */
    private class GetTranscript extends GetRequest {


        @Override
        protected void appendQueryParam(Uri.Builder builder) {
            builder.appendQueryParameter("engagementID", getNuanInst().getEngagementID())
                    .appendQueryParameter("customerID", getNuanInst().getCustomerID())
                    .appendQueryParameter("requestEntireTranscript", Boolean.toString(requestFullTranscript))
                    .appendQueryParameter("output", "json");

        }


        public void getFullTranscript() {
            super.get(MESSAGE_PATH, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String mesg) {

                    // Becomes false on a "closed" state, which stops polling from resuming after
                    // the restore.
                    boolean pool = true;
                    Log.d("Nuance", mesg);
                    Engagement engProfile = ProfileManager.getInstance().getEngagementFromProfile();

                    // A null or empty body does nothing: the flag stays set and no poll is
                    // scheduled.
                    if (mesg != null && !mesg.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(mesg);
                            JSONArray messageList = object.getJSONArray("messages");
                            GetMessageResponse mesgResp;

                            JSONObject jsonObject;
                            int length = messageList.length();
                            for (int index = 0; index < length; index++) {
                                jsonObject = messageList.getJSONObject(index);
                                mesgResp = createResponse(jsonObject);
                                MessageTypes mesgType = mesgResp.getMessageType();
                                String state;
                                if (mesgType == MessageTypes.TYPE_STATECHANGE) {

                                    if ((state = (String) mesgResp.getProperty("state")) != null) {

                                        if (state.equals("closed")) {
                                            pool = false;
                                            if (engProfile != null) {
                                                engProfile.setEscalated(Boolean.valueOf((String) mesgResp.getProperty("escalate")));
                                            }
                                            // In the transcript, any close fetches the survey,
                                            // whoever closed the chat.
                                            getSurveyUrl();
                                            paused = true;
                                        } else if (state.equals("assigned")) {
                                            String agentId = (String) mesgResp.getProperty("agentID");
                                            Object agentAlias = mesgResp.getProperty("agent.alias");
                                            getNuanInst().setAgentID(agentId, agentAlias != null ? agentAlias : "VA");
                                        }
                                    }
                                }
                                updateProfile(mesgResp, engProfile);
                                mesgResp.setStatusCode(200);
                                mesgResp.setRawData(jsonObject);
                                // Marks the final entry so the listener can tell when the restored
                                // history ends.
                                if (index == length - 1) {
                                    mesgResp.addAdditionalProperty("lastItem", true);
                                }
                                // Transcript messages go straight to the listener and are never
                                // queued.
                                if (successListener != null) {
                                    successListener.onResponse(mesgResp);
                                }
                            }
                            // Cleared so that later poll responses are processed rather than
                            // discarded.
                            requestFullTranscript = false;
                            if (successListener != null) {
                                successListener.onRestoreFinished();
                            }
                            paused = false;
                            NLog.d("getFullTranscript:");
                            // Polling resumes only if the transcript held no close and no poll is
                            // already in flight.
                            if (pool && !poolingStarted) {
                                rePoolGetMessage();
                            }
                        } catch (JSONException e) {
                            // On a parse error the flags are still reset and polling resumes, but
                            // onRestoreFinished is not called.
                            NLog.e(e.getMessage());
                            requestFullTranscript = false;
                            paused = false;
                            if (pool && !poolingStarted) {
                                rePoolGetMessage();
                            }
                        }
                    }
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    // Errors use the shared onError, which also clears requestFullTranscript and
                    // may retry polling.
                    onError(response);
                    poolingStarted = false;
                }
            });
        }

        private void constructResponse() {

        }
    }
}
