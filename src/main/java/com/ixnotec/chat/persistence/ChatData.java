/*
 * Keeps chat session state in one static holder with two kinds of storage. The last viewed chat
 * and conversation positions, the "va" flag, the agent sound preference and arbitrary string
 * entries go to a private SharedPreferences file and survive restarts. Engagement parameters,
 * agent attributes, data pass maps, the initial customer id, async responses and the async and mix
 * flags live only in static fields for the life of the process. init must run first: some
 * preference accessors fall back to defaults without it, and others do not.
 */
package com.ixnotec.chat.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnotec.chat.Responses.ConversationResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatData {
    /**
     * Keys inside the SharedPreferences file named by SHARED_PREFERENCE_REPO_NAME; renaming any of
     * them means values stored under the old name are no longer found.
     */
    private static final String LAST_VIEWED_CHAT_POSITION = "com.ixnotec.chat.persistence.LAST_VIEWED_CHAT_POSITION";
    private static final String LAST_VIEWED_CONVERSATION_POSITION = "com.ixnotec.chat.persistence.LAST_VIEWED_CONVERSATION_POSITION";
    private static final String SHARED_PREFERENCE_REPO_NAME = "com.ixnotec.nuan_chat";
    private static final String AGENT_INCOMING_MESSAGE_SOUND_PREFERENCE = "AGENT_INCOMING_MESSAGE_SOUND_PREFERENCE";

    private static boolean isVA;
    private static boolean isAsyncActive;
    private static boolean isMixActive;
    /**
     * Null until init runs; getLastViewedChatPostion, getLastViewedConversationPostion, isIsVA and
     * both saveLastViewed methods use it without a check and throw NullPointerException before
     * then.
     */
    private static SharedPreferences sharedPrefs;
    private static HashMap<String, String> engagementParameters;
    private static HashMap<String, String> agentAttributes;
    private static HashMap<String, String> dataPass;
    private static String initialCustID;
    private static ArrayList<ConversationResponse> asyncResponse;

    public static boolean getAsyncActive() {
        return isAsyncActive;
    }

    public static HashMap<String, String> getAgentAttributes() {
        return agentAttributes;
    }

    public static ArrayList<ConversationResponse> getAsyncResponse() {
        return asyncResponse;
    }

    public static HashMap<String, String> getDataPass() {
        return dataPass;
    }

    public static HashMap<String, String> getEngagementParameters() {
        return engagementParameters;
    }

    public static String getInitialCustID() {
        return initialCustID;
    }

    public static int getLastViewedChatPostion() {
        // Returns -1 when no position has been saved yet, so callers can tell "nothing stored"
        // from position 0.
        return sharedPrefs.getInt(LAST_VIEWED_CHAT_POSITION, -1);
    }

    public static int getLastViewedConversationPostion() {
        return sharedPrefs.getInt(LAST_VIEWED_CONVERSATION_POSITION, -1);
    }

    /**
     * Both overloads answer null or the given default when init has not run, instead of failing.
     */
    public static String getPersistedData(String key) {
        return sharedPrefs != null ? sharedPrefs.getString(key, null) : null;
    }

    public static String getPersistedData(String key, String defaultValue) {
        return sharedPrefs != null ? sharedPrefs.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Must be called at application startup
     *
     * @param c The context, preferably from applicationContext
     */
    public static void init(Context c) {
        // MODE_PRIVATE limits the file to this app.
        sharedPrefs = c.getSharedPreferences(SHARED_PREFERENCE_REPO_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isIsVA() {
        // Reads the stored "va" entry written by setIsVA, not the static isVA field, so the value
        // persists across restarts and is false until first set.
        return sharedPrefs.getBoolean("va", false);
    }

    public static boolean isMixActive() {
        return isMixActive;
    }

    public static void persistToShared(String key, String value) {
        if (sharedPrefs != null) {
            // commit writes synchronously on the calling thread; a call before init is dropped
            // without notice.
            sharedPrefs.edit().putString(key, value).commit();
        }
    }

    public static void saveLastViewedChatPosition(int lastViewedChatPosition) {
        sharedPrefs.edit().putInt(LAST_VIEWED_CHAT_POSITION, lastViewedChatPosition).commit();
    }

    public static void saveLastViewedConversationPosition(int lastViewedConversationPosition) {
        sharedPrefs.edit().putInt(LAST_VIEWED_CONVERSATION_POSITION, lastViewedConversationPosition).commit();
    }

    public static void setAgentAttributes(HashMap<String, String> agentAttributes) {
        ChatData.agentAttributes = agentAttributes;
    }

    public static void setAsyncActive(boolean asyncActive) {
        isAsyncActive = asyncActive;
    }

    public static void setAsyncResponse(ArrayList<ConversationResponse> asyncResponse) {
        ChatData.asyncResponse = asyncResponse;
    }

    public static void setDataPass(HashMap<String, String> dataPass) {
        ChatData.dataPass = dataPass;
    }

    public static void setEngagementParameters(HashMap<String, String> engagementParameters) {
        ChatData.engagementParameters = engagementParameters;
    }

    public static void setInitialCustID(String initialCustID) {
        ChatData.initialCustID = initialCustID;
    }

    public static void setIsMixActive(boolean isMixActive) {
        ChatData.isMixActive = isMixActive;
    }

    public static void setIsVA(boolean isVA) {
        // Without init the value is discarded.
        if (sharedPrefs != null) {
            sharedPrefs.edit().putBoolean("va", isVA).commit();
        }
    }

    public static boolean shouldPlaySoundForAgent() {
        // Defaults to true both when nothing was saved and when init has not run, so sound plays
        // unless it has been turned off explicitly.
        return sharedPrefs != null ? sharedPrefs.getBoolean(AGENT_INCOMING_MESSAGE_SOUND_PREFERENCE, true) : true;
    }

    public static boolean toggleAgentSoundPreference(boolean shouldPlaySound) {
        // Returns the result of commit: true when the value was written, false when the write
        // failed or init has not run.
        return sharedPrefs != null ? sharedPrefs.edit().putBoolean(AGENT_INCOMING_MESSAGE_SOUND_PREFERENCE, shouldPlaySound).commit() : false;
    }
}
