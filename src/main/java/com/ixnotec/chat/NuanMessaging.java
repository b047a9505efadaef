/*
 * A process-wide singleton that holds the chat session's configuration and state and fronts the
 * messaging services. initialize must run first: it stores the context, request queue and
 * data-center name and creates the token, text, close and typing services that most other methods
 * call straight into, while the remaining services are built lazily on first use. Session
 * identifiers live both in fields and in ChatData's persisted store, so getters fall back to the
 * store after a process restart, and setChatProgressState(false) wipes both. Launch methods hand
 * engagement parameters to the messaging activity or fragment, and the listener lists fan out
 * callbacks under their own locks.
 */
package com.ixnotec.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.HttpStack;
import com.ixnotec.Listener.NinaTransitionListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnHybridEngageListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.Listener.RecommendationListener;
import com.ixnotec.Listener.WindowStateListener;
import com.ixnotec.NuanceBroadcastManager;
import com.ixnotec.chat.BR.BREngine;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.components.IJSFToCEAPIInterface;
import com.ixnotec.chat.components.NuanceMessagingActivity2;
import com.ixnotec.chat.components.NuanceMessagingFragment;
import com.ixnotec.chat.components.messages.AgentHiddenMessageHandler;
import com.ixnotec.chat.components.messages.CustomerHiddenMessageHandler;
import com.ixnotec.chat.components.messages.HiddenMessageHandler;
import com.ixnotec.chat.constants.CustomerActivity;
import com.ixnotec.chat.interfaces.Engage;
import com.ixnotec.chat.interfaces.NuanEngagement;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.span.Element;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;
import com.ixnotec.util.AudioPlayer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serializable, but readResolve swaps any deserialized copy for the singleton, so session state
 * stays with the one instance from getInstance.
 */
public class NuanMessaging implements Serializable {
    public static final String NUANCE_MESSAGING_TITLE = "NUANCE_MESSAGING_TITLE";
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile NuanMessaging nInstance;
    /**
     * Nina transition listeners; registration and all three broadcasts synchronize on this list,
     * and setChatProgressState(false) empties it when a chat ends.
     */
    private final List<NinaTransitionListener> linkClickListeners;
    public HashMap<String, String> ninaVars;
    public JSONObject ninaVarsJObj;
    public String appVersion;
    /**
     * Set by closeEngagement while a chat is open; while true, isChatInProgress reports false
     * regardless of stored state, until setChatProgressState(false) resets it.
     */
    boolean isBeingClosed;
    /**
     * Queue supplied through initialize; requests tagged "CHAT_TAG" are cancelled in bulk by the
     * chat reset and those tagged "SUR_TAG" by closeEngagement.
     */
    private RequestQueue requestQueue;
    private TokenAuthorizationService tokenService;
    private CustomerMessageService sendTextService;
    private CustomerActivityService customerActivityService;
    private FileUploadMessageService fileUploadMessageService;
    private CustomerTypingService typingService;
    private AgentHiddenMessageHandler agentHiddenMessageHandler;
    private CustomerHiddenMessageHandler customerHiddenMessageHandler;
    private SystemMessageService systemMessageService;
    private Context context;
    // play chime.
    private AudioPlayer audioPlayer;
    /**
     * Used both for the listener-based close in closeEngagement and for the fire-and-forget close
     * on timeout or forceCloseChat.
     */
    private CloseMessagingService closeChat;
    private OnSuccessListener<GetMessageResponse> agentMsgOnMinimized;
    private String agentID;
    private String businessUnitID;
    private String groupID;
    private String engagementID;
    private CALLTYPE calltype;
    private String siteID;
    private String customerName;
    private String customerID;
    private String fcmToken;
    private int fcmAttempts;
    private RecommendationListener recRef;
    private GetMessageAPI getMessageAPI;
    private Engage engage;
    /**
     * Data-center name from initialize; forms the host segment of the auth, API, file-upload and
     * SSVP URLs and picks their suffix through DCS.
     */
    private String dataCenter;
    private String authUrl;
    private String apiUrl;
    private String fileUrl;
    private String surveyURL;
    private WebView webView;
    /**
     * Set once addHybridBridge runs; closeEngagement injects the close script into the WebView
     * only when this is true.
     */
    private boolean isBridgeUsed;
    private boolean mix;
    private String tagServerName;
    private String tagserverUrl;
    /**
     * Data centers whose URLs take the first suffix; any other name, including null, falls to the
     * second. Membership uses Arrays.asList(...).contains, an exact, case-sensitive match.
     */
    private String[] DCS = {"west", "east", "eu1", "lax1", "aus"};
    private Map<String, Object> resources;
    private Boolean isMinimizeMenuIconHidden;
    private WindowStateListener windowStateListener;
    private ArrayList<String> wvDomains;
    /**
     * Cached in-progress flag; when false, isChatInProgress reloads it from the persisted
     * "chatstate" value, so a fresh process can pick up a running chat.
     */
    private Boolean chatProgressState = false;
    /**
     * Held weakly so the singleton does not keep a finished messaging activity alive.
     */
    private WeakReference<Activity> nuanceActivityReference;
    private String transcriptRemoteUserInterfaceUrl;
    /**
     * Seconds since the last recorded get-message time after which isChatInProgress closes the
     * chat; changed with setEngagementTimeoutInSeconds.
     */
    private int timeout = 180;
    /**
     * Set together with the Nina variables by setNinaVars and setNinaVarsJSON and read through
     * needResetNinaVars.
     */
    private boolean resetNinaVars = false;
    /**
     * Iterated as a copy in broadcastActivityResultListeners; duplicates are not filtered, so a
     * listener added twice is called twice.
     */
    private ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private Boolean isCallInProgress = false;
    private NuanceCallService nuanceCallService;

    // Prevent direct instantiation
    private NuanMessaging() {
        // The list is created before the guard so it is set in every constructed instance; the
        // guard throws if nInstance is already set, so a second construction fails even from
        // inside the class.
        linkClickListeners = new ArrayList<>();
        if (nInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of NuanChats");
        }
    }

    /**
     * Clears the persisted session keys that have no dedicated setter, resets the VA flag, passes
     * true to the agent sound preference and drops the customer name; called only from
     * setChatProgressState(false).
     */
    private void clearOtherStates() {
        ChatData.persistToShared("grpID", null);
        ChatData.persistToShared("lastGet", null);
        ChatData.persistToShared("asist", null);
        ChatData.persistToShared("brid", null);
        ChatData.persistToShared("appKeyID", null);
        ChatData.persistToShared("host", null);
        ChatData.persistToShared("eIcon", null);
        ChatData.persistToShared("noAgentOutcome", null);
        ChatData.persistToShared("esid", null);
        ChatData.setIsVA(false);
        ChatData.toggleAgentSoundPreference(true);
        // Both the field and the stored copy are cleared, since getCustomerName would otherwise
        // reload the old name from the store.
        customerName = null;
        ChatData.persistToShared("custName", null);
    }

    public static String getBuildTimestamp() {
        // Formats a fixed epoch-millisecond value in the device's default time zone;
        // SimpleDateFormat reads S as milliseconds, so the six S letters print the millisecond
        // count zero-padded to six digits.
        Date bd = new Date(1699524987745L);
        return new SimpleDateFormat("'Date-'yyyy-MM-dd' Time-'HH:mm:ss.SSSSSSZZZZZ").format(bd);
    }

    public static NuanMessaging getInstance() {
        //Double check locking pattern
        if (nInstance == null) { //Check for the first time
            synchronized (NuanMessaging.class) {   //Check for the second time.
                if (nInstance == null) {
                    nInstance = new NuanMessaging();
                }
            }
        }
        return nInstance;
    }

    public static String getQAVersion() {
        return "9.4.0.3";
    }

    public static String getVersion() {
        return "10.4.1";
    }

    /**
     * Puts the launch maps into an activity Intent; engageParams is required and a null throws
     * IllegalArgumentException before anything is added, while a null agent-attribute or data-pass
     * map is simply omitted.
     */
    private void insertLaunchParams(Intent intent, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
        if (engageParams == null) {
            throw new IllegalArgumentException("Engage Parameters are not provided");
        } else {
            intent.putExtra("engageParams", engageParams);
        }
        if (agentAttrs != null) {
            intent.putExtra("agentAttrs", agentAttrs);
        }
        if (dataPass != null) {
            intent.putExtra("dataPass", dataPass);
        }
    }

    /**
     * Bundle twin of the Intent form, used for fragments; same rule that engageParams is mandatory
     * and the other two maps are optional.
     */
    private void insertLaunchParams(Bundle bundle, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
        if (engageParams == null) {
            throw new IllegalArgumentException("Engage Parameters are not provided");
        } else {
            bundle.putSerializable("engageParams", engageParams);
        }
        if (agentAttrs != null) {
            bundle.putSerializable("agentAttrs", agentAttrs);
        }

        if (dataPass != null) {
            bundle.putSerializable("dataPass", dataPass);
        }
    }

    private void sendFCMToken(final OnErrorListener errorListener) {
        if (fcmToken != null && !fcmToken.isEmpty()) {
        }
    }

    /**
     * Exposes an interface object to page JavaScript under the name NuanIJSFBridge and keeps the
     * WebView, which later receives the close and click-to-chat scripts. The interface is built
     * with the stored context, so initialize should run first.
     */
    public void addHybridBridge(final WebView webView, OnHybridEngageListener onHybridEngageListener) {
        isBridgeUsed = true;
        this.webView = webView;
        webView.addJavascriptInterface(new IJSFToCEAPIInterface(context, onHybridEngageListener), "NuanIJSFBridge");
    }

    /**
     * Replaces the stored client credentials on the token service and requests a fresh token;
     * needs initialize, since tokenService is created there.
     */
    public void authorizeApplication(String clientID, String clientSecret, OnSuccessListener<Response> authorizationListener, OnErrorListener errorListener) {
        tokenService.setClientID(clientID);
        tokenService.setClientSecret(clientSecret);
        tokenService.generateAccessToken(authorizationListener, errorListener);
    }

    /**
     * Iterates a copy so a listener can unregister itself during onResult; the lock is held for
     * the whole loop, and Java locks are reentrant, so an unregister from the same thread does not
     * block.
     */
    public void broadcastActivityResultListeners(int requestCode, int resultCode, Intent data) {
        synchronized (activityResultListeners) {
            for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The three Nina broadcasts walk the live list under its lock, so callbacks should not
     * register or unregister listeners themselves while the loop runs.
     */
    public void broadcastInterceptListener(GetMessageResponse getMessageResponse) {
        synchronized (linkClickListeners) {
            for (NinaTransitionListener listener : linkClickListeners) {
                listener.interceptVAMessage(getMessageResponse);
            }
        }
    }

    public void broadcastNinaClickListener(String nodeName) {
        synchronized (linkClickListeners) {
            for (NinaTransitionListener listener : linkClickListeners) {
                listener.onNinaTransition(nodeName);
            }
        }
    }

    public void broadcastNinaMessage(GetMessageResponse getMessageResponse) {
        synchronized (linkClickListeners) {
            for (NinaTransitionListener listener : linkClickListeners) {
                listener.onVAMessage(getMessageResponse);
            }
        }
    }

    public void clearLastGetMessageTimestamp() {
        ChatData.persistToShared("lastGet", null);
    }

    /**
     * Serialization hook: a deserialized object is discarded in favour of the singleton.
     */
    protected NuanMessaging readResolve() {
        return getInstance();
    }

    public void closeEngagement(OnErrorListener errorListener) {
        closeEngagement(null, errorListener);
    }

    /**
     * Builds the engagement from a string map: siteID, buID, agID and brID are always read (null
     * when absent), optional keys apply only when present, and numeric ones are parsed, so
     * "pageID" of "42" becomes 42L while a non-numeric value throws NumberFormatException. The
     * result replaces engage and is later reached through getMessagingInstance.
     */
    public void createMessagingEngagment(HashMap<String, String> map, HashMap<String, String> agentAttributes, OnSuccessListener<EngageStatusResponse> successListener, OnErrorListener errorListener) {
        NuanEngagement.EngagementBuilder builder = MessagingAPI.builder().siteID(map.get("siteID")).businessUnitID(map.get("buID")).agentGroupID(map.get("agID")).businessRuleID(map.get("brID")).initialMessage("");
        if (map.containsKey("openerText")) {
            builder.openerMessage(map.get("openerText"));
        }
        if (map.containsKey("brName")) {
            builder.businessRuleName(map.get("brName"));
        }
        if (map.containsKey("autoID")) {
            // autoDataPass only counts when autoID is present; autoDataMap is applied
            // independently of both.
            builder.automationID(Long.valueOf(map.get("autoID")));
            if (map.containsKey("autoDataPass")) {
                builder.setAutomatonFields(map.get("autoDataPass"));
            }
        }
        if (map.containsKey("autoDataMap")) {
            builder.setAutoDataMap(map.get("autoDataMap"));
        }
        if (map.containsKey("pageID")) {
            builder.pageID(Long.valueOf(map.get("pageID")));
        }
        if (map.containsKey("priority")) {
            builder.prioity(Long.valueOf(map.get("priority")));
        }
        if (map.containsKey("qmSpecID")) {
            builder.queueMessagingSpecID(Long.valueOf(map.get("qmSpecID")));
        }
        if (map.containsKey("qt")) {
            // Parsed as Double, so "0.5" is accepted here, while the Long-parsed keys reject
            // fractions.
            builder.queueThreshold(Double.valueOf(map.get("qt")));
        }
        if (map.containsKey("scriptID")) {
            builder.scriptID(map.get("scriptID"));
        }
        if (map.containsKey("isAsyncEngagement")) {
            builder.isAsyncEngagement(Boolean.valueOf(map.get("isAsyncEngagement")));
        }

        if (agentAttributes != null) {
            builder.agentAttributes(agentAttributes);
        }

        if (map.containsKey("brAttributes")) {
            builder.brAttributes(map.get("brAttributes"));
        }

        //customerName
        setCustomerName(map.get("customerName"));

        builder.setSuccessListener(successListener);
        builder.setErrorListener(errorListener);
        engage = (Engage) builder.build();
    }

    public void finishNuanceMessagingActivity() {
        // Local broadcast with action Finish_NuanceMessagingActivity; relies on the context stored
        // by initialize.
        Intent intent = new Intent("Finish_NuanceMessagingActivity");
        // send broadcast..
        NuanceBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public void forceCloseChat() {
        // API call to close...
        closeChat.fireAndForgetClose();
        setChatProgressState(false);
    }

    /**
     * Delegates to the token service, which exists only after initialize; before that the call
     * throws NullPointerException.
     */
    public String getAccessToken() {
        return tokenService.getAccessToken();
    }

    /**
     * Created on first request and reused for the life of the singleton.
     */
    public HiddenMessageHandler getAgentHiddenMessageHandler() {
        if (agentHiddenMessageHandler == null) {
            agentHiddenMessageHandler = new AgentHiddenMessageHandler();
        }
        return agentHiddenMessageHandler;
    }

    /**
     * Field first, then the persisted "agtID", so the ID survives a process restart; a null stored
     * value leaves the field null and the store is read again on the next call.
     */
    public String getAgentID() {
        if (agentID == null) {
            agentID = ChatData.getPersistedData("agtID");
        }
        return agentID;
    }

    /**
     * Starts with the api-<dataCenter> prefix, then either replaces it whole with the value from
     * overrideAPIDomain or appends the suffix chosen by DCS membership; e.g. "eu1" gets the first
     * suffix, "xyz" the second.
     */
    public String getApiURL() {
        StringBuilder stringBuilder = new StringBuilder("https://api");
        stringBuilder.append("-").append(dataCenter);
        if (apiUrl != null) {
            stringBuilder = new StringBuilder(apiUrl);
        } else if (Arrays.asList(DCS).contains(dataCenter)) {
            stringBuilder.append(".touchcommerce.com");
        } else {
            stringBuilder.append(".digital.ixnotec.com");
        }
        return stringBuilder.toString();
    }

    /**
     * Same scheme as getApiURL with the auth prefix and the overrideAuthDomain value.
     */
    public String getAuthURL() {
        StringBuilder stringBuilder = new StringBuilder("https://auth");
        stringBuilder.append("-").append(dataCenter);
        if (authUrl != null) {
            stringBuilder = new StringBuilder(authUrl);
        } else if (Arrays.asList(DCS).contains(dataCenter)) {
            stringBuilder.append(".touchcommerce.com");
        } else {
            stringBuilder.append(".digital.ixnotec.com");
        }
        return stringBuilder.toString();
    }

    /**
     * Requires initialize (tokenService set), else IllegalArgumentException; packs the launch maps
     * into a Bundle and lets the fragment factory take it.
     */
    public NuanceMessagingFragment getBrandedMessagingFragment(Context context, HashMap<String, String> engageParams, HashMap<String, String> agentAttributes, HashMap<String, String> dataPass) {
        if (tokenService == null) {
            throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
        }
        Bundle b = new Bundle();
        insertLaunchParams(b, engageParams, agentAttributes, dataPass);

        NuanceMessagingFragment nuanceMessagingFragment = NuanceMessagingFragment.getInstance(b);
        return nuanceMessagingFragment;
    }

    public String getBusinessUnitID() {
        // Same lazy pattern as getAgentID, backed by the stored "buID".
        if (businessUnitID == null) {
            businessUnitID = ChatData.getPersistedData("buID");
        }
        return businessUnitID;
    }

    public CALLTYPE getCalltype() {
        return calltype;
    }

    public WebView getClientWebView() {
        return webView;
    }

    public CloseMessagingService getCloseChatService() {
        return closeChat;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Lazily created and reused, like the agent handler.
     */
    public HiddenMessageHandler getCustomerHiddenMessageHandler() {
        if (customerHiddenMessageHandler == null) {
            customerHiddenMessageHandler = new CustomerHiddenMessageHandler();
        }
        return customerHiddenMessageHandler;
    }

    public String getCustomerID() {
        if (customerID == null) {
            customerID = ChatData.getPersistedData("custID");
        }
        return customerID;
    }

    /**
     * Backed by "custName", which setCustomerName writes only for a non-empty name, so passing
     * null or "" clears the field but the next call reloads the stored name.
     */
    public String getCustomerName() {
        if (customerName == null) {
            customerName = ChatData.getPersistedData("custName");
        }
        return customerName;
    }

    /**
     * setEngagementID(null) also stores null, so after a reset this keeps returning null.
     */
    public String getEngagementID() {
        if (engagementID == null) {
            engagementID = ChatData.getPersistedData("engID");
        }
        return engagementID;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    /**
     * Same scheme as getApiURL with the ft prefix and the overrideFileUPloadDomain value.
     */
    public String getFileUploadURL() {
        StringBuilder stringBuilder = new StringBuilder("https://ft");
        stringBuilder.append("-").append(dataCenter);
        if (fileUrl != null) {
            stringBuilder = new StringBuilder(fileUrl);
        } else if (Arrays.asList(DCS).contains(dataCenter)) {
            stringBuilder.append(".touchcommerce.com");
        } else {
            stringBuilder.append(".digital.ixnotec.com");
        }
        return stringBuilder.toString();
    }

    public String getGroupID() {
        if (groupID == null) {
            groupID = ChatData.getPersistedData("grpID");
        }
        return groupID;
    }

    public GetMessageAPI getMessageAPIInstance() {
        return getMessageAPI;
    }

    public OnSuccessListener<GetMessageResponse> getMessageOnMinimizedListner() {
        return agentMsgOnMinimized;
    }

    /**
     * Casts the current engagement to MessagingAPI; null after a chat reset, and
     * ClassCastException if setMessagingInstance stored another Engage type.
     */
    public MessagingAPI getMessagingInstance() {
        return (MessagingAPI) engage;
    }

    public HashMap<String, String> getNinaVars() {
        return ninaVars;
    }

    public JSONObject getNinaVarsObject() {
        return ninaVarsJObj;
    }

    /**
     * Null when no activity was registered or it has been garbage collected.
     */
    public Activity getNuanceMessagingActivity() {
        if (nuanceActivityReference != null) {
            return nuanceActivityReference.get();
        }
        return null;
    }

    public ProfileManager getProfileManager() {
        return ProfileManager.getInstance();
    }

    public void getRecommendation(String rulename, HashMap<String, Object> infinityObject) {
        // Hands the rule name and data straight to the targeting engine singleton.
        getTargetingEngine().executeRules(rulename, infinityObject);
    }

    public RecommendationListener getRecommendationListener() {
        return recRef;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Map<String, Object> getResources() {
        return resources;
    }

    /**
     * Always built from the data-center name with the second suffix; no override or DCS check
     * applies.
     */
    public String getSSVPUrl() {
        return "https://api-ssvp-" + dataCenter + ".digital.ixnotec.com";
    }

    public String getSiteID() {
        if (siteID == null) {
            siteID = ChatData.getPersistedData("siteID");
        }
        return siteID;
    }

    public String getSurveyURL() {
        return surveyURL;
    }

    /**
     * Returns the builder itself; the host is tagServerName, but the suffix depends on whether
     * dataCenter, not the tag server name, is in DCS, and overrideTagDomain replaces the whole
     * value.
     */
    public StringBuilder getTagServerURL() {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(tagServerName);
        if (tagserverUrl != null) {
            stringBuilder = new StringBuilder(tagserverUrl);
        } else if (Arrays.asList(DCS).contains(dataCenter)) {
            stringBuilder.append(".inq.com");
        } else {
            stringBuilder.append(".digital.ixnotec.com");
        }
        return stringBuilder;
    }

    public BREngine getTargetingEngine() {
        return BREngine.getInstance();
    }

    public TokenAuthorizationService getTokenService() {
        return tokenService;
    }

    public String getTranscriptRemoteUserInterfaceUrl() {
        return transcriptRemoteUserInterfaceUrl;
    }

    public ArrayList<String> getWhiteListDomains() {
        return wvDomains;
    }

    public WindowStateListener getWindowStateListener() {
        return windowStateListener;
    }

    //Hide MenuIcon in chat window hidden here
    public void hideMinimizeMenuIcon(boolean hide) {
        isMinimizeMenuIconHidden = hide;
    }

    public void initialize(Context context, String dataCenterName, String clientId, String clientSecret, String tagServerName) {
        // Simplest initializer: builds a default Volley queue and passes no FCM token.
        initialize(context, dataCenterName, clientId, clientSecret, tagServerName, Volley.newRequestQueue(context), null);
    }

    /**
     * Calls a page function with the placement ID concatenated into the script; does nothing until
     * a WebView is attached through addHybridBridge.
     */
    public void invokeEngagementFromWebView(int placementId) {
        if (webView != null) {
            String javascript = "window.top.inqFrame.Inq.FlashPeer.onC2CEventFromNativeSDK(" + placementId + ");";
            webView.evaluateJavascript(javascript, null);
        }
    }

    public Boolean isBRReady() {
        return getTargetingEngine().isBRReady();
    }

    public Boolean isCallInProgress() {
        return isCallInProgress;
    }

    /**
     * Decision order: a pending close returns false at once; otherwise a false flag is reloaded
     * from the store; a running chat is then ended if the last get-message time is at least
     * timeout seconds old, and reported over if no engagement ID exists.
     */
    public Boolean isChatInProgress() {
        if (isBeingClosed) {
            return false;
        }
        if (!chatProgressState) {
            String chatstate = ChatData.getPersistedData("chatstate");
            chatProgressState = Boolean.valueOf(chatstate != null ? chatstate : "false");
            NLog.d("inside !chatProgressState " + chatProgressState);
        }
        if (chatProgressState) {
            String timestampFromShared = ChatData.getPersistedData("lastGet");
            NLog.d("inside chatProgressState lastGet " + timestampFromShared);
            if (timestampFromShared != null && !timestampFromShared.isEmpty()) {
                // Example: with timeout 180 and lastGet 200000 ms ago, dif is 200 s, so the chat
                // is closed and false returned; at 179999 ms dif truncates to 179 and the chat
                // stays open. A non-numeric stored value throws NumberFormatException.
                long dif = System.currentTimeMillis() - Long.valueOf(timestampFromShared);
                dif = dif / 1000L;
                NLog.d("inside chatProgressState lastGet dif " + dif);
                if (dif >= timeout) {
                    NLog.d("inside chatProgressState lastGet dif >= timeout ");
                    closeChat.fireAndForgetClose();
                    setChatProgressState(false);
                    return false;
                }
            }
            // Only the stored "chatstate" is set to false here; the in-memory flag keeps its
            // value, so this check repeats on each call.
            if (getEngagementID() == null) {
                NLog.d("getEngagementID() == null ");
                ChatData.persistToShared("chatstate", "false");
                return false;
            }
        }
        return chatProgressState;
    }

    public Boolean isMinimizeMenuIconHidden() {
        return isMinimizeMenuIconHidden;
    }

    /**
     * True when either the local flag or the stored mix state is set.
     */
    public boolean isMix() {
        return (mix || ChatData.isMixActive());
    }

    public boolean isVA() {
        return ChatData.isIsVA();
    }

    /**
     * Requires initialize; a flag of -1 means no extra Intent flags, and any other value is added,
     * such as Intent.FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an Activity.
     */
    public void launchBrandedMessaging(Context context, int flag, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
        if (tokenService == null) {
            throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
        } else {
            Intent intent = new Intent(context, NuanceMessagingActivity2.class);
            insertLaunchParams(intent, engageParams, agentAttrs, dataPass);
            if (flag != -1) {
                intent.addFlags(flag);
            }
            context.startActivity(intent);
        }
    }

    public Boolean needResetNinaVars() {
        return resetNinaVars;
    }

    /**
     * Stores the refreshed token, then calls sendFCMToken with the error listener.
     */
    public void onFCMTokenRefresh(String token, OnErrorListener errorListener) {
        this.fcmToken = token;
        sendFCMToken(errorListener);
    }

    /**
     * When a WebView is attached and no chat is in progress, the engagement is closed before the
     * window-state listener is told.
     */
    public void onMinimized() {
        if (webView != null) {
            // Close the engagement when no chat is in progress.
            if (!isChatInProgress()) {
                closeEngagement(null);
            }
        }

        if (windowStateListener != null) {
            windowStateListener.onMinimized();
        }
    }

    /**
     * Overrides replace the whole generated URL, so each must be a complete base URL; passing null
     * restores the generated form.
     */
    public void overrideAPIDomain(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void overrideAuthDomain(String authUrl) {
        this.authUrl = authUrl;
    }

    public void overrideFileUPloadDomain(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void overrideTagDomain(String tagServerUrl) {
        this.tagserverUrl = tagServerUrl;
    }

    /**
     * Built from the application context so the player does not hold an activity; it is created on
     * the first call either way, but the sound plays only when ChatData allows agent sounds.
     */
    public void playChimeSound() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(context.getApplicationContext(), R.raw.chimes);
        }
        if (ChatData.shouldPlaySoundForAgent()) {
            audioPlayer.playSound();
        }
    }

    /**
     * Adds without a duplicate check; remove with unregisterActivityResultListener.
     */
    public void registerActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.add(listener);
        }
    }

    /**
     * Ignores a listener already present, so repeated registration still yields one callback per
     * broadcast.
     */
    public void registerNinaTransitionListener(NinaTransitionListener nl) {
        synchronized (linkClickListeners) {
            if (!linkClickListeners.contains(nl)) {
                linkClickListeners.add(nl);
            }
        }
    }

    /**
     * Requires initialize; logs an error when no chat is running and does nothing while a call is
     * in progress. Only engageParams, if given, travel to the activity.
     */
    public void restoreBrandedMessaging(Context context, int flag, HashMap<String, String> engageParams) {
        if (tokenService == null) {
            throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
        }
        if (!isChatInProgress()) {
            NLog.e("There is no chat in progress to restart");
        } else if (!isCallInProgress()) {
            Intent intent = new Intent(context, NuanceMessagingActivity2.class);
            if (flag != -1) {
                intent.addFlags(flag);
            }
            if (engageParams != null) {
                intent.putExtra("engageParams", engageParams);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Unlike the activity form, it does not check for a running chat; with null engageParams the
     * fragment gets an empty Bundle.
     */
    public NuanceMessagingFragment restoreBrandedMessagingFragment(Context context, HashMap<String, String> engageParams) {
        if (tokenService == null) {
            throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
        }

        Bundle bundle = new Bundle();
        if (engageParams != null) {
            insertLaunchParams(bundle, engageParams, null, null);
        }
        NuanceMessagingFragment nuanceMessagingFragment = NuanceMessagingFragment.getInstance(bundle);
        return nuanceMessagingFragment;
    }

    /**
     * The service is created on first use, then reused.
     */
    public void sendCustomerActivity(final CustomerActivity activity, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        if (customerActivityService == null) {
            customerActivityService = new CustomerActivityService();
        }
        customerActivityService.sendCustomerActivity(activity, successListener, errorListener);
    }

    /**
     * Sent with no designated agent; needs initialize, since sendTextService is built there.
     */
    public void sendCustomerText(String text, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        sendTextService.sendCustomerMessage(text, null, successListener, errorListener);
    }

    public void sendCustomerTypingStatus(boolean isTyping, OnErrorListener errorListener) {
        typingService.sendCustomerMessage(isTyping, errorListener);
    }

    public void sendFileUploadMessage(String path, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        if (fileUploadMessageService == null) {
            fileUploadMessageService = new FileUploadMessageService();
        }
        fileUploadMessageService.sendCustomerMessage(path, successListener, errorListener);
    }

    public void sendInfoText(String text) {
        sendTextService.sendInfoMessage(text, null, null);
    }

    /**
     * A new NinaMessageService is built per call from the element, and the element's data is sent
     * as the message body.
     */
    public void sendNinaMessage(Element ninaelement, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        NinaMessageService ninservice = new NinaMessageService(ninaelement);
        ninservice.sendCustomerMessage(ninaelement.getData(), null, successListener, errorListener);
    }

    public void sendSystemMessage(String msg, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        if (systemMessageService == null) {
            systemMessageService = new SystemMessageService();
        }
        NLog.d("sendSystemMessage: " + msg);
        systemMessageService.sendCustomerMessage(msg, successListener, errorListener);
    }

    /**
     * Both arguments are cast to String, so a non-String throws ClassCastException; the ID is
     * persisted under "agtID", and onAssigned fires only when a name is given, so reset calls with
     * nulls stay silent.
     */
    public void setAgentID(Object strAgentID, Object agentName) {
        agentID = (String) strAgentID;
        ChatData.persistToShared("agtID", agentID);
        if (windowStateListener != null && agentName != null) {
            windowStateListener.onAssigned((String) agentName);
        }
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setBusinessUnitID(String businessUnitID) {
        this.businessUnitID = businessUnitID;
        ChatData.persistToShared("buID", this.businessUnitID);
    }

    public void setCallInProgress(Boolean c) {
        isCallInProgress = c;
    }

    public void setCalltype(CALLTYPE calltype) {
        this.calltype = calltype;
    }

    /**
     * Passing false runs the full teardown: IDs cleared in memory and store, chat requests
     * cancelled, leftover keys wiped, the profile told the engagement ended, a hybrid page closed,
     * engagement and Nina listeners dropped and the get-message queue cleared. Needs initialize,
     * as it uses the request queue and get-message API. The new state is persisted last either
     * way.
     */
    public void setChatProgressState(Boolean chatProgressState) {
        this.chatProgressState = chatProgressState;
        if (!chatProgressState) {
            setEngagementID(null);
            setAgentID(null, null);
            setSiteID(null);
            getRequestQueue().cancelAll("CHAT_TAG");
            clearOtherStates();
            ProfileManager.getInstance().setEngagementEnded();
            if (webView != null) {
                closeEngagement(null);
            }
            // Reset so the next chat is not reported over by isChatInProgress.
            isBeingClosed = false;
            engage = null;
            linkClickListeners.clear();
            getMessageAPI.clearQueue();
            ChatData.setDataPass(null);
        }
        ChatData.persistToShared("chatstate", (chatProgressState) ? "true" : "false");
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
        ChatData.persistToShared("custID", customerID);
    }

    /**
     * A null or empty name updates only the field, leaving any stored name in place.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
        if (customerName != null && !customerName.isEmpty()) {
            ChatData.persistToShared("custName", this.customerName);
        }
    }

    /**
     * Persisted even when null, which getEngagementID and isChatInProgress then read as no
     * engagement.
     */
    public void setEngagementID(String engagementID) {
        this.engagementID = engagementID;
        ChatData.persistToShared("engID", this.engagementID);
    }

    /**
     * Compared in seconds against elapsed time in isChatInProgress; not persisted, so a new
     * process starts again at 180.
     */
    public void setEngagementTimeoutInSeconds(int timeoutInSeconds) {
        timeout = timeoutInSeconds;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
        ChatData.persistToShared("grpID", this.groupID);
    }

    public void setMessageOnMinimizedListener(OnSuccessListener<GetMessageResponse> agentMessageListner) {
        agentMsgOnMinimized = agentMessageListner;
    }

    public void setMessagingInstance(Engage engage) {
        this.engage = engage;
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    /**
     * Replaces the map and records the reset choice; the JSON form shares resetNinaVars, so
     * whichever was called last decides it.
     */
    public void setNinaVars(HashMap<String, String> key_value, boolean isReset) {
        ninaVars = key_value;
        resetNinaVars = isReset;
    }

    public void setNinaVarsJSON(JSONObject key_value, boolean isReset) {
        ninaVarsJObj = key_value;
        resetNinaVars = isReset;
    }

    public void setNuanceActivityReference(Activity activity) {
        // Passing null gives a reference whose get returns null, so getNuanceMessagingActivity
        // then returns null.
        nuanceActivityReference = new WeakReference<>(activity);
    }

    public void setNuanceMessagingTitle(String title) {
        // Only persists the title; updateNuanceMessagingTitle broadcasts a change instead.
        ChatData.persistToShared(NUANCE_MESSAGING_TITLE, title);
    }

    public void setOnWindowStateListener(WindowStateListener windowStateListener) {
        this.windowStateListener = windowStateListener;
    }

    public void setRecommendationListener(RecommendationListener recRef) {
        this.recRef = recRef;
    }

    public void setResources(Map<String, Object> resourceMap) {
        this.resources = resourceMap;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
        ChatData.persistToShared("siteID", this.siteID);
    }

    public void setSurveyURL(String surveyURL) {
        this.surveyURL = surveyURL;
    }

    public void setTranscriptRemoteUserInterfaceUrl(String transcriptRemoteUserInterfaceUrl) {
        this.transcriptRemoteUserInterfaceUrl = transcriptRemoteUserInterfaceUrl;
    }

    public void setWhiteListDomains(ArrayList<String> wvDomains) {
        this.wvDomains = wvDomains;
    }

    public void startActivityForResult(String className, Intent intent, int requestCode) {
        // Packs the class name, target Intent and request code into a local broadcast with action
        // LAUNCH_NEW_ACTIVITY; relies on the context stored by initialize.
        Intent serviceIntent = new Intent("com.ixnotec.chat.components.LAUNCH_NEW_ACTIVITY");
        serviceIntent.putExtra("com.ixnotec.chat.components.CLASS_NAME", className);
        serviceIntent.putExtra(Intent.EXTRA_INTENT, intent);
        serviceIntent.putExtra("com.ixnotec.chat.components.REQUEST_CODE", requestCode);
        NuanceBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    /**
     * ContextCompat starts the service as a foreground service where the platform requires it, so
     * the service must call startForeground soon after starting; the Intent is returned so callers
     * can stop it.
     */
    public Intent startNuanceCloseEngagementService(final Context context) {
        final Intent closeServiceIntent = new Intent(context, NuanceCloseEngagementService.class);
        ContextCompat.startForegroundService(context, closeServiceIntent);
        return closeServiceIntent;
    }

    public void unregisterActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    public void unregisterNinaTransitionListener(NinaTransitionListener nl) {
        synchronized (linkClickListeners) {
            linkClickListeners.remove(nl);
        }
    }

    public void updateNuanceMessagingLogo(int id) {
        // Local broadcasts with actions LogoUpdate and TitleUpdate carry the new value to any open
        // messaging window; both need the context from initialize.
        Intent intent = new Intent("LogoUpdate");
        intent.putExtra("id", id);
        NuanceBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void updateNuanceMessagingTitle(String title) {
        Intent intent = new Intent("TitleUpdate");
        intent.putExtra("title", title);
        NuanceBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void whenBRReadyListener(OnSuccessListener<Response> listener) {
        // Stored on the profile manager singleton, not on this object.
        getProfileManager().setWhenBRReadylistener(listener);
    }

    /**
     * Injects the page close script when the hybrid bridge is in use, logging any exception
     * instead of failing; marks isBeingClosed if a chat is running so status checks report false
     * at once; cancels "SUR_TAG" requests; then sends the close request with the given listeners.
     */
    public void closeEngagement(OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        if (isBridgeUsed && webView != null) {
            try {
                String javascript = "window.top.inqFrame.Inq.FlashPeer.closeChat();";
                webView.evaluateJavascript(javascript, null);
            } catch (Exception ex) {
                NLog.e(ex.getMessage());
            }
        }

        if (isChatInProgress()) {
            isBeingClosed = true;
        }
        getRequestQueue().cancelAll("SUR_TAG");
        closeChat.sendCustomerMessage(successListener, errorListener);
    }

    /**
     * Initializer taking a caller-built queue, with no FCM token.
     */
    public void initialize(Context context, String dataCenterName, String clientId, String clientSecret, String tagServerName, RequestQueue queue) {
        initialize(context, dataCenterName, clientId, clientSecret, tagServerName, queue, null);
    }

    public void sendCustomerText(String userInput, String designatedAgent, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        sendTextService.sendCustomerMessage(userInput, designatedAgent, successListener, errorListener);
    }

    public void sendCustomerTypingStatus(boolean isTyping) {
        typingService.sendCustomerMessage(isTyping, null);
    }

    public void sendInfoText(String text, OnSuccessListener<Response> successListener, OnErrorListener errorListener) {
        sendTextService.sendInfoMessage(text, successListener, errorListener);
    }

    public void initialize(Context context, String dataCenterName, String clientId, String clientSecret, String tagServerName,
                           String fcmToken) {
        // Default Volley queue plus an FCM token.
        initialize(context, dataCenterName, clientId, clientSecret, tagServerName, Volley.newRequestQueue(context), fcmToken);
    }

    public void sendCustomerText(String userText) {
        sendTextService.sendCustomerMessage(userText, null, null, null);
    }

    public void addHybridBridge(final WebView wview, final OnHybridEngageListener hybridEngageListener, ArrayList<String> whiteListDomains) {
        setWhiteListDomains(whiteListDomains);
        addHybridBridge(wview, hybridEngageListener);
    }

    public void authorizeApplication(OnSuccessListener<Response> authorizationListener, OnErrorListener errorListener) {
        NLog.d("");
        // Requests a token only when both stored credentials are non-null; otherwise it logs and
        // neither listener is called.
        if ((tokenService.getClientID() != null) && (tokenService.getClientSecret() != null)) {
            tokenService.generateAccessToken(authorizationListener, errorListener);
        } else {
            NLog.d("Unable to perform this request as Nuance SDK has not initialized");
        }
    }

    /**
     * Simple init method to be used in case of custom http transport layer is used.
     */
    public void initialize(Context context, String dataCenterName, String clientId, String clientSecret, String tagServerName, String fcmToken, HttpStack httpStack) {
        initialize(context, dataCenterName, clientId, clientSecret, tagServerName, Volley.newRequestQueue(context, httpStack), fcmToken);
    }

    public void sendCustomerText(String userInput, String designatedAgent) {
        sendTextService.sendCustomerMessage(userInput, designatedAgent, null, null);
    }

    /**
     * Main initializer that every other overload reaches; each run replaces the queue, context,
     * data center and the eagerly built services, while the lazily built services keep any
     * instance already created. ChatData.init runs last with the same context.
     */
    public void initialize(Context context, String dataCenterName, String clientId, String clientSecret, String tagServerName, RequestQueue queue, String fcmToken) {
        this.requestQueue = queue;
        this.context = context;
        this.dataCenter = dataCenterName;
        tokenService = new TokenAuthorizationService();
        tokenService.setClientID(clientId);
        tokenService.setClientSecret(clientSecret);
        sendTextService = new CustomerMessageService();
        closeChat = new CloseMessagingService();
        typingService = new CustomerTypingService();
        getMessageAPI = GetMessageAPI.getInstance();
        this.fcmToken = fcmToken;
        this.tagServerName = tagServerName;
        ChatData.init(context);
    }

    public void launchBrandedMessaging(Context context, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
        if (tokenService == null) {
            throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
        } else {
            // Same as the flagged form with -1, meaning no extra Intent flags.
            launchBrandedMessaging(context, -1, engageParams, agentAttrs, dataPass);
        }
    }

    public void closeEngagement() {
        closeEngagement(null);
    }

    public void restoreBrandedMessaging(Context context, int flag) {
        restoreBrandedMessaging(context, flag, null);
    }

    public void restoreBrandedMessaging(Context context) {
        // Chain ends in the full form with flag -1 and null engageParams.
        restoreBrandedMessaging(context, -1);
    }

    /**
     * Kind of call kept in calltype through setCalltype.
     */
    public enum CALLTYPE {NONE, AUDIO, VIDEO}

    /**
     * Receives the results fanned out by broadcastActivityResultListeners.
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
