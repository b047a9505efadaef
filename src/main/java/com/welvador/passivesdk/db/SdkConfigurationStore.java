package com.welvador.passivesdk.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welvador.netvelocity.holders.PassiveSdkConfiguration;

/**
 * The passive SDK configuration sent by the engineer application, kept as its JSON, and the base
 * URLs that the server configuration chose.
 */
public class SdkConfigurationStore {

    private static SdkConfigurationStore instance;
    private final SharedPreferences preferences;

    private SdkConfigurationStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("PassiveSdk_Configuration", Context.MODE_PRIVATE);
    }

    public static synchronized SdkConfigurationStore getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfigurationStore(context);
        }
        return instance;
    }

    /**
     * Only the JSON text is stored, and getConfiguration parses it again on every read.
     */
    public void saveConfiguration(PassiveSdkConfiguration configuration, String configurationJson) {
        preferences.edit().putString("CONFIGURATION", configurationJson).apply();
    }

    public PassiveSdkConfiguration getConfiguration() {
        String json = preferences.getString("CONFIGURATION", null);
        // Null before any configuration is saved. Otherwise each call builds a fresh object with
        // Gson.
        return json == null ? null : new Gson().fromJson(json, PassiveSdkConfiguration.class);
    }

    /**
     * Both URLs are written in one edit, and the write to disk is applied asynchronously.
     */
    public void saveBaseUrls(String baseUrl, String uploadBaseUrl) {
        preferences.edit().putString("BASE_URL", baseUrl).putString("UPLOAD_BASE_URL", uploadBaseUrl).apply();
    }

    /**
     * Null until saveBaseUrls has run. Unlike SdkPreferences, there is no resource default here.
     */
    public String getBaseUrl() {
        return preferences.getString("BASE_URL", null);
    }

    public String getUploadBaseUrl() {
        return preferences.getString("UPLOAD_BASE_URL", null);
    }

    /**
     * False when no configuration is saved.
     */
    public boolean isServerConfiguration() {
        PassiveSdkConfiguration configuration = getConfiguration();
        return configuration != null && configuration.isServerConfiguration();
    }

    /**
     * True for any non-empty operator configuration URL, independent of isServerConfiguration.
     * False when no configuration is saved.
     */
    public boolean isOperatorConfiguration() {
        return !TextUtils.isEmpty(getOperatorConfigurationUrl());
    }

    /**
     * False when no configuration is saved.
     */
    public boolean isSslPinning() {
        PassiveSdkConfiguration configuration = getConfiguration();
        return configuration != null && configuration.isSslPinning();
    }

    public String getSdkVersion() {
        PassiveSdkConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getSdkVersion();
    }

    public String getOperatorConfigurationUrl() {
        PassiveSdkConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getOperatorConfigurationUrl();
    }
}
