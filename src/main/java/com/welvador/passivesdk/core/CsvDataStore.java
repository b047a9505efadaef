package com.welvador.passivesdk.core;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.passivesdk.bootstrap.SdkBootstrap;
import com.welvador.passivesdk.db.SdkConfigurationStore;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.receiver.AlarmBroadcast;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;

import java.io.File;
import java.io.IOException;

import config.ConfigUpdater;

/**
 * State and housekeeping shared by the receivers and services: permissions, the capture alarm,
 * the capture service, registration checks and the CSV files that capture writes.
 */
public class CsvDataStore {

    private static final String TAG = CsvDataStore.class.getSimpleName();
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CONFIG_VALIDITY = 24 * 60 * 60 * 1000L;
    private static CsvDataStore instance;
    private Context context;

    private CsvDataStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so concurrent callers share one instance; the first context stays until
     * initialize replaces it.
     */
    public static synchronized CsvDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new CsvDataStore(context);
        }
        return instance;
    }

    /**
     * Replaces the context kept since creation and hands the application context to logging and
     * the bootstrap.
     */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        SdkActiveLogging.setContext(this.context);
        SdkBootstrap.init(this.context);
    }

    public boolean arePermissionsGranted() {
        // True only when both phone state and fine location are granted.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reloads the network state (and the operator mapping it is read with) before capture.
     */
    public void refreshState() {
        new ConfigUpdater(context).refreshState(context);
    }

    public void refresh() {
        refreshState();
    }

    public void refreshPackageInfo(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            SdkLogger.info(TAG, "Application version : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.error(TAG, "Exception in refreshPackageInfo : " + e.getMessage());
        }
    }

    /**
     * Private mode: the settings files are readable by this app alone.
     */
    public int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean isPassiveMonitoringEnabled() {
        return SdkPreferences.getInstance(context).isPassiveMonitoring();
    }

    public void scheduleAlarm(Context context, long delay, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; set is one-shot, so another
        // alarm comes only when scheduled again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarmIntent(context, requestCode, AlarmBroadcast.class));
        SdkPreferences.getInstance(context).setAlarmPending(true);
    }

    public void scheduleNextAlarm(Context context) {
        // 900000 ms is 15 minutes; the request code matches startPassive and stopMonitoring, so
        // they replace and cancel this alarm.
        scheduleAlarm(context, 900000L, 78239492);
    }

    public void cancelAlarm(Context context, int requestCode, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches on request code and receiver, so both must be those the alarm was set
        // with.
        alarmManager.cancel(alarmIntent(context, requestCode, receiver));
        SdkPreferences.getInstance(context).setAlarmPending(false);
    }

    private PendingIntent alarmIntent(Context context, int requestCode, Class<?> receiver) {
        // UPDATE_CURRENT lets a new alarm reuse the pending intent of the same request code; a
        // mutability flag is required when targeting Android 12 or later.
        return PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static ActivityManager.RunningServiceInfo findRunningService(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; from Android O only this app's own are
        // listed. Null when the named one is absent.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return service;
            }
        }
        return null;
    }

    /**
     * Starts the capture service when monitoring is on, allowed here and it is not running yet.
     */
    public void checkServiceStatus() {
        // Skipped in international roaming and while the service runs, so it is not started twice
        // from here.
        if (isPassiveMonitoringEnabled() && !SdkPreferences.getInstance(context).isInInternationalRoaming()
                && findRunningService(context, GlobalService.class.getName()) == null) {
            startService("CHECK_SERVICE_STATUS");
        }
    }

    public void startService(String from) {
        // Checked here too, since callers reach this without going through checkServiceStatus.
        if (!isPassiveMonitoringEnabled()) {
            SdkLogger.info(TAG, "startService: passive monitoring is off, from : " + from);
            return;
        }
        // Cleared before starting, so the stopped flag matches the running service.
        SdkPreferences.getInstance(context).setServiceStopped(false);
        context.startService(new Intent(context, GlobalService.class).putExtra("from", from));
    }

    public void stopMonitoring() {
        // Request code and receiver match scheduleAlarm, so the pending capture alarm is removed.
        cancelAlarm(context, 78239492, AlarmBroadcast.class);
        context.stopService(new Intent(context, GlobalService.class));
        SdkPreferences.getInstance(context).setServiceStopped(true);
        PassiveJobScheduler.getInstance(context);
    }

    /**
     * Applies a configuration sent by broadcast: the extra "CONFIG" holds the Config as JSON.
     */
    public void setConfig(Intent intent) {
        String configJson = intent.getStringExtra("CONFIG");
        // Without the extra the current config stays.
        if (configJson != null) {
            SdkActiveLogging.setConfig(new Gson().fromJson(configJson, Config.class), context);
        }
    }

    public boolean shouldVerifyDeviceId(Context context) {
        // False while no device id is stored, since there is nothing to verify.
        return SdkPreferences.getInstance(context).getDeviceId() != null;
    }

    public boolean isEncrypted(String value) {
        // A null value counts as not encrypted.
        return value != null && value.startsWith("enc:");
    }

    /**
     * The engineer application, or an application that it has configured by broadcast.
     */
    public boolean isNvApplication(Context context) {
        return "com.welvador.nvengineer_dci".equalsIgnoreCase(context.getPackageName())
                || SdkConfigurationStore.getInstance(context).getConfiguration() != null;
    }

    /**
     * The server configuration is fetched at most once a day.
     */
    public boolean shouldSkipServerConfig(Context context) {
        // E.g. fetched 23 hours ago is skipped, 25 hours ago is not; a zero timestamp never skips,
        // and a timestamp in the future always does.
        return System.currentTimeMillis() - SdkPreferences.getInstance(context).getConfigTimestamp() < CONFIG_VALIDITY;
    }

    /**
     * A registration made against another backend than the one in use has to be made again.
     */
    public boolean isReRegistrationRequired(Context context) {
        String registeredBaseUrl = SdkPreferences.getInstance(context).getRegisteredBaseUrl(context);
        // No stored registration gives false; only a differing URL needs registering again.
        return registeredBaseUrl != null && !registeredBaseUrl.equals(SdkPreferences.getInstance(context).getBaseUrl());
    }

    public boolean isRegistrationAllowed(Context context) {
        // Registration needs only an available network.
        return new ConfigUpdater(context).isNetworkAvailable();
    }

    public String getDefaultBaseUrl() {
        return SdkPreferences.getInstance(context).getBaseUrl();
    }

    public String getDefaultUploadBaseUrl() {
        return SdkPreferences.getInstance(context).getUploadBaseUrl();
    }

    public static File createFile(Context context, String type, String fileName, File directory) throws IOException {
        File file = new File(directory, fileName);
        // Creates any missing parent directories.
        file.getParentFile().mkdirs();
        // An existing file is deleted first so the caller gets an empty file, unlike
        // createFileAppend.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static File createFileAppend(Context context, String type, String fileName, File directory) throws IOException {
        File file = new File(directory, fileName);
        file.getParentFile().mkdirs();
        // Existing content is kept for appending; only a missing file is created.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * The files are written and closed by their writers, so nothing is held open here.
     */
    public void close() {
    }
}
