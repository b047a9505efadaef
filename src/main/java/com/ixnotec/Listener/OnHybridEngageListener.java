package com.ixnotec.Listener;

import java.util.HashMap;

/**
 * Receives the chat and call requests that a page makes through the hybrid WebView bridge.
 */
public interface OnHybridEngageListener {
    /**
     * Three separate maps: the engagement parameters, the agent attributes and the data passed
     * from the page.
     */
    void onEngageRequest(HashMap<String, String> engageParams, HashMap<String, String> agentAttributes, HashMap<String, String> dataPass);

    void onEngageCall(HashMap<String, String> engageParams, HashMap<String, String> agentAttributes, HashMap<String, String> dataPass);

    /**
     * The window is named only by its hash code.
     */
    void onPendingAsyncMessages(int windowHashCode);
}
