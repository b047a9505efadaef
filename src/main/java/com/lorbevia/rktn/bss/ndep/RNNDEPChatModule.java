/*
 * Bridges JavaScript to the shared ChatSessionManager singleton under the module name RNNDEPChat.
 * The constructor initialises the singleton with the app context. initialize copies two customer
 * strings from the passed map into it, and launchChat asks it to start the chat; both resolve true
 * or reject with the thrown exception.
 */
package com.lorbevia.rktn.bss.ndep;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNNDEPChatModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    /**
     * Runs once per module instance, so the singleton holds the context before JavaScript can call
     * initialize or launchChat.
     */
    public RNNDEPChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        ChatSessionManager.getInstance().init(reactContext);
    }

    @ReactMethod
    public void initialize(ReadableMap credentials, Promise promise) {
        SharedPreferences sharedPreferences = reactContext.getSharedPreferences("EvdeDex", Context.MODE_PRIVATE);

        // BRAND_ID in the "EvdeDex" preferences is set to null on every initialize, before the
        // new customer fields are stored.
        sharedPreferences.edit().putString("BRAND_ID", null).apply();
        try {
            // Any exception from a map read or setter rejects; the account id may already be
            // stored when the last-name step fails.
            ChatSessionManager.getInstance().setCustomerAccountId(credentials.getString("customerAccountId"));
            ChatSessionManager.getInstance().setCustomerLastName(credentials.getString("customerLastName"));

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void launchChat(Promise promise) {
        try {
            ChatSessionManager.getInstance().launchChat();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "RNNDEPChat";
    }
}
