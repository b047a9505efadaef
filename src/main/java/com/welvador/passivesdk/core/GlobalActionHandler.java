package com.welvador.passivesdk.core;

import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.core.sync.DataSyncScheduler;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.registration.ReasonRecorder;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;

/**
 * Carries out the actions that reach the SDK: from the parent application's API and from the
 * engineer application's broadcasts.
 */
public class GlobalActionHandler {

    private static GlobalActionHandler instance;
    private final Context context;

    private GlobalActionHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GlobalActionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalActionHandler(context);
        }
        return instance;
    }

    /**
     * Turns monitoring on, schedules the alarm and the worker, and goes through the server
     * configuration and registration to the capture service; a rapid start captures at once.
     */
    public void startPassive(Context context, boolean rapid) {
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        preferences.setPassiveMonitoring(true);
        preferences.setServiceStarterReceived(true);
        CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);
        PassiveJobScheduler.getInstance(context);
        SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(true, "E_CARE");
        if (rapid) {
            CsvDataStore.getInstance(context).startService("RAPID_PASSIVE");
        }
    }

    public void stopPassive(Context context) {
        SdkPreferences.getInstance(context).setPassiveMonitoring(false);
        CsvDataStore.getInstance(context).stopMonitoring();
    }

    /**
     * The user's passive setting (extra "passive_on_off"), which the receivers read.
     */
    public void changePassiveSetting(Intent intent, Context context) {
        boolean passiveOn = intent.getBooleanExtra("passive_on_off", true);
        context.getSharedPreferences("PassiveSdk_Settings", CsvDataStore.getInstance(context).getPreferenceMode())
                .edit().putBoolean("passive_on_off", passiveOn).apply();
        if (passiveOn) {
            CsvDataStore.getInstance(context).checkServiceStatus();
        } else {
            CsvDataStore.getInstance(context).stopMonitoring();
        }
    }

    /**
     * Answers the engineer application with the device id.
     */
    public void handleGetDeviceId(Intent intent, Context context) {
        Intent reply = new Intent("com.welvador.nvengineer.ACTION_DEVICEID_FROM_PASSIVE");
        reply.setPackage("com.welvador.nvengineer_dci");
        reply.putExtra("DEVICE_ID", SdkPreferences.getInstance(context).getDeviceId());
        context.sendBroadcast(reply);
    }

    /**
     * Keeps the profile sent by the engineer application (extra "PROFILE_JSON").
     */
    public void handleProfileJson(Intent intent, Context context) {
        context.getSharedPreferences("PassiveSdk_Settings", CsvDataStore.getInstance(context).getPreferenceMode())
                .edit().putString("profile_json", intent.getStringExtra("PROFILE_JSON")).apply();
    }

    /**
     * Captures now and syncs what has been collected.
     */
    public void syncPassive(Intent intent, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PassiveManager.getInstance(GlobalActionHandler.this.context).startCapture("SYNC_PASSIVE");
                DataSyncScheduler.getInstance(GlobalActionHandler.this.context).schedule();
            }
        }).start();
    }

    /**
     * A call to the customer-care hotline: the network at that moment is captured.
     */
    public void handleCustomerCareHotline() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PassiveManager.getInstance(context).startCapture("CUSTOMERCARE_HOTLINE");
            }
        }).start();
    }

    public void syncData(Context context) {
        DataSyncScheduler.getInstance(context).schedule();
    }

    public void initializeDeviceId() {
        if (SdkPreferences.getInstance(context).getDeviceId() == null) {
            ReasonRecorder.getInstance(context).startRegistration("INITIALIZE_DEVICE_ID");
        }
    }
}
