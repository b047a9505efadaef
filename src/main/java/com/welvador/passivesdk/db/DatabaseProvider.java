package com.welvador.passivesdk.db;

import android.content.Context;

import com.welvador.passivesdk.preferences.SdkPreferences;

/**
 * Registration and configuration state that the server configuration reads.
 */
public class DatabaseProvider {

    private static DatabaseProvider instance;
    private final Context context;

    private DatabaseProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseProvider(context);
        }
        return instance;
    }

    /**
     * The registration id is the stored client id, which is null until registration.
     */
    public String getRegistrationId() {
        return SdkPreferences.getInstance(context).getClientId(context);
    }

    /**
     * True until set otherwise, since the stored default is true.
     */
    public boolean isFirstTimeConfig() {
        return SdkPreferences.getInstance(context).isFirstTimeConfig();
    }

    /**
     * Only the first-time flag is stored. A null flag leaves the stored flag unchanged.
     */
    public void updateConfigStatus(String registrationId, String deviceId, Boolean firstTimeConfig) {
        if (firstTimeConfig != null) {
            SdkPreferences.getInstance(context).setFirstTimeConfig(firstTimeConfig);
        }
    }
}
