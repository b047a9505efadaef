package com.welvador.passivesdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.welvador.R;

/**
 * The SDK's own settings and state: server URLs (defaults from the nv_* string resources),
 * registration ids, operator mapping and the flags that the receivers check before capturing.
 */
public class SdkPreferences {

    private static SdkPreferences instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SdkPreferences(Context context) {
        // The application context is kept so that the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("PassiveSdk_Preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    /**
     * True while the serving network is roaming in a country other than the SIM's.
     */
    public boolean isInInternationalRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || !telephonyManager.isNetworkRoaming()) {
            return false;
        }
        String networkIso = telephonyManager.getNetworkCountryIso();
        // Roaming within the SIM's own country does not count. For example, network "us" and SIM
        // "US" match, since case is ignored. A null network ISO gives false.
        return networkIso != null && !networkIso.equalsIgnoreCase(telephonyManager.getSimCountryIso());
    }

    public void updateLastRunTime() {
        // Wall-clock time, so the value moves if the device clock is changed.
        preferences.edit().putLong("LAST_RUN_TIME", System.currentTimeMillis()).apply();
    }

    /**
     * Reads the time written by updateLastRunTime. 0 when no capture has run yet.
     */
    public long getShutdownTime() {
        return preferences.getLong("LAST_RUN_TIME", 0L);
    }

    /**
     * Falls back to the nv_base_url resource while nothing is stored. The other URL getters do the
     * same with their own resources.
     */
    public String getBaseUrl() {
        return preferences.getString("BASE_URL", context.getString(R.string.nv_base_url));
    }

    public void setBaseUrl(String baseUrl) {
        preferences.edit().putString("BASE_URL", baseUrl).apply();
    }

    public String getUploadBaseUrl() {
        return preferences.getString("UPLOAD_BASE_URL", context.getString(R.string.nv_upload_base_url));
    }

    public void setUploadBaseUrl(String uploadBaseUrl) {
        preferences.edit().putString("UPLOAD_BASE_URL", uploadBaseUrl).apply();
    }

    public String getOperatorConfigUrl() {
        return preferences.getString("OPERATOR_CONFIG_URL", context.getString(R.string.nv_operator_config_url));
    }

    /**
     * Null until setRegistration stores a URL.
     */
    public String getRegisteredBaseUrl(Context context) {
        return preferences.getString("REGISTERED_BASE_URL", null);
    }

    /**
     * A non-null client id is what marks the device as registered for feedback upload.
     */
    public String getClientId(Context context) {
        return preferences.getString("CLIENT_ID", null);
    }

    public String getDeviceId() {
        return preferences.getString("DEVICE_ID", null);
    }

    public void setDeviceId(Context context, String deviceId) {
        preferences.edit().putString("DEVICE_ID", deviceId).apply();
    }

    /**
     * Keeps what a successful registration returned, and the base URL it was made against.
     */
    public void setRegistration(String clientId, String deviceId, String registeredBaseUrl) {
        // All three are written in one edit, so they change together. A null value removes its
        // key, which removeDeviceId relies on.
        preferences.edit().putString("CLIENT_ID", clientId).putString("DEVICE_ID", deviceId)
                .putString("REGISTERED_BASE_URL", registeredBaseUrl).apply();
    }

    public long getConfigTimestamp() {
        // 0 means no configuration time is stored. resetOnUpdate sets it back to 0.
        return preferences.getLong("CONFIG_TIMESTAMP", 0L);
    }

    public void setConfigTimestamp(long configTimestamp) {
        preferences.edit().putLong("CONFIG_TIMESTAMP", configTimestamp).apply();
    }

    public String getOperatorMapping(Context context) {
        return preferences.getString("OPERATOR_MAPPING", null);
    }

    public void setOperatorMapping(Context context, String operatorMapping) {
        preferences.edit().putString("OPERATOR_MAPPING", operatorMapping).apply();
    }

    public String getCountryIsoCode() {
        return preferences.getString("COUNTRY_ISO_CODE", null);
    }

    public void setCountryIsoCode(String countryIsoCode) {
        preferences.edit().putString("COUNTRY_ISO_CODE", countryIsoCode).apply();
    }

    public void setUserLogin(boolean userLogin) {
        preferences.edit().putBoolean("USER_LOGIN", userLogin).apply();
    }

    public boolean isFirstTimeConfig() {
        // Defaults to true, so a fresh install counts as first-time configuration.
        return preferences.getBoolean("FIRST_TIME_CONFIG", true);
    }

    public void setFirstTimeConfig(boolean firstTimeConfig) {
        preferences.edit().putBoolean("FIRST_TIME_CONFIG", firstTimeConfig).apply();
    }

    public boolean isPassiveMonitoring() {
        return preferences.getBoolean("PASSIVE_MONITORING", false);
    }

    public void setPassiveMonitoring(boolean passiveMonitoring) {
        preferences.edit().putBoolean("PASSIVE_MONITORING", passiveMonitoring).apply();
    }

    public void setServiceStopped(boolean serviceStopped) {
        preferences.edit().putBoolean("SERVICE_STOPPED", serviceStopped).apply();
    }

    public void setBootCompleted(boolean bootCompleted) {
        preferences.edit().putBoolean("BOOT_COMPLETED", bootCompleted).apply();
    }

    public void setAlarmPending(boolean alarmPending) {
        preferences.edit().putBoolean("ALARM_PENDING", alarmPending).apply();
    }

    /**
     * Set once the parent application has started the SDK; until then nothing starts by itself.
     */
    public boolean isServiceStarterReceived() {
        return preferences.getBoolean("SERVICE_STARTER_RECEIVED", false);
    }

    public void setServiceStarterReceived(boolean serviceStarterReceived) {
        preferences.edit().putBoolean("SERVICE_STARTER_RECEIVED", serviceStarterReceived).apply();
    }

    public boolean isServiceStartAllowed() {
        // Start is allowed only after the parent application has started the SDK, and only while
        // the service is not marked stopped.
        return isServiceStarterReceived() && !preferences.getBoolean("SERVICE_STOPPED", false);
    }

    public boolean isReceiverNotRegistered() {
        return !isServiceStarterReceived();
    }

    /**
     * After an update of the application the alarm, boot and configuration state start afresh.
     */
    public void resetOnUpdate() {
        // One edit clears the pending alarm and boot flags and zeroes the configuration timestamp.
        // Other keys, registration included, are kept.
        preferences.edit().putBoolean("ALARM_PENDING", false).putBoolean("BOOT_COMPLETED", false)
                .putLong("CONFIG_TIMESTAMP", 0L).apply();
    }
}
