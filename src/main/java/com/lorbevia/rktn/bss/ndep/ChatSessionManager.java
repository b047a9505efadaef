package com.lorbevia.rktn.bss.ndep;

import com.facebook.react.bridge.ReactContext;
import jp.co.valvilio.mobile.ecare.ECareSDKModule;

/**
 * Process-wide chat session state; the push module hands it the device's push token once the
 * registration at PNP has finished ("nil" after unregistering). The chat module (RNNDEPChat) hands it
 * the customer, and launchChat opens the live chat for that customer through the app's chat module,
 * with the chat credentials that JS gave it (ECareSDKModule.setCredentials).
 */
public class ChatSessionManager {
    private static ChatSessionManager instance;

    private String pushToken;
    private boolean pushRegistrationComplete;
    private ReactContext reactContext;
    private String customerAccountId;
    private String customerLastName;

    /**
     * Made on first use. The method is synchronized so that two threads cannot make two instances.
     */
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

    /**
     * Only ever set to true; nothing here clears it.
     */
    public synchronized void onPushRegistrationComplete() {
        pushRegistrationComplete = true;
    }

    public synchronized boolean isPushRegistrationComplete() {
        return pushRegistrationComplete;
    }

    public synchronized void init(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public synchronized void setCustomerAccountId(String customerAccountId) {
        this.customerAccountId = customerAccountId;
    }

    public synchronized void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public synchronized void launchChat() {
        // Without init() or a registered chat module this throws rather than doing nothing. The
        // customer id and last name are passed as they stand, null if never set.
        ECareSDKModule chat = reactContext == null ? null : reactContext.getNativeModule(ECareSDKModule.class);
        if (chat == null) {
            throw new IllegalStateException("The chat module is not registered");
        }
        chat.openLiveChat(customerAccountId, customerLastName);
    }
}
