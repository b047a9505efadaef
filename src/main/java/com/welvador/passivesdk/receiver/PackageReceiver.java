package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.core.sync.DataSyncScheduler;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;
import config.ConfigUpdater;

/**
 * Receiver will call when package replaced event occurs
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * This is a field, so it keeps the last value between broadcasts on the same instance. An
     * intent without data logs the previous name, or null.
     */
    private String packageName;
    private String tag = PackageReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            AppContextHolder.getInstance(context);
            SdkLogger.info(tag, "Package replace event : " + intent.getAction());

            CsvDataStore.getInstance(context).initialize(context);

            CsvDataStore.getInstance(context).refreshPackageInfo(context);

            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                return;
            }

            handlePackageEvent(context, intent);

        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: PackageReceiver() :" + e.getMessage());
        }
    }

    /**
     * The reset and config update run only for a replace of this app's own package.
     * startPassiveIfEnabled runs for every action that gets this far.
     */
    private void handlePackageEvent(Context context, Intent intent) {

        try {
            if (intent.getData() != null) {
                packageName = intent.getData().getSchemeSpecificPart();
            }

            SdkLogger.debug(tag, packageName);

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {

                SdkLogger.info(tag, "onReceive: Replaced Event");

                if (packageName != null) {

                    // Package names are compared case-insensitively against this app's package.
                    if (packageName.equalsIgnoreCase(context.getApplicationContext().getPackageName())) {

                        SdkLogger.info(tag, "onReceive: Package Matched");

                        SdkPreferences.getInstance(context).resetOnUpdate();

                        CsvDataStore.getInstance(context);

                        new ConfigUpdater(context).update(null);
                    }
                }
            }

            AppContextHolder.getInstance(context);
            startPassiveIfEnabled(context);
        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: onHandleIntent() :" + e.getMessage());
        }
    }

    private void startPassiveIfEnabled(Context context) {

        try {

            // A missing "passive_on_off" key counts as on.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", CsvDataStore.getInstance(context).getPreferenceMode());
            boolean isPassiveShared = sharedPreferences.getBoolean("passive_on_off", true);

            boolean gpsPassiveMonitoring = CsvDataStore.getInstance(context).isPassiveMonitoringEnabled();

            // Monitoring is stopped if either switch is off or the device is in international
            // roaming. Sync is scheduled only when GlobalService is not found running.
            if (gpsPassiveMonitoring && isPassiveShared) {
                if (!SdkPreferences.getInstance(context).isInInternationalRoaming()) {

                    boolean globalServiceRunning = CsvDataStore.findRunningService(context, GlobalService.class.getName()) != null;

                    if (!globalServiceRunning) {

                        // Waits until the shared lock is free
                        synchronized (LockProvider.getLock(context)) {

                        }

                        SdkLogger.debug(tag, "onReceive: Starting A: " + true);

                        DataSyncScheduler.getInstance(context).schedule();
                    }
                } else {
                    CsvDataStore.getInstance(context).stopMonitoring();
                }
            } else {
                CsvDataStore.getInstance(context).stopMonitoring();
            }
        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: PackageReceiver() :" + e.getMessage());
        }
    }
}
