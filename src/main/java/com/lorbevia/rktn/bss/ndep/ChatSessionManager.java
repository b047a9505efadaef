package com.lorbevia.rktn.bss.ndep;

/**
 * Process-wide chat session state; the push module hands it the device's push token once the
 * registration at PNP has finished ("nil" after unregistering).
 */
public class ChatSessionManager {
    private static ChatSessionManager instance;

    private String pushToken;
    private boolean pushRegistrationComplete;

    public static synchronized ChatSessionManager getInstance() {
        if (instance == null) {
            instance = new ChatSessionManager();
        }
        return instance;
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized void onPushRegistrationComplete() {
        pushRegistrationComplete = true;
    }

    public synchronized boolean isPushRegistrationComplete() {
        return pushRegistrationComplete;
    }
}
