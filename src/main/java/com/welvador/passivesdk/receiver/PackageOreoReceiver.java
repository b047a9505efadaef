package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.welvador.passivesdk.constants.Constants;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.core.PassiveJobScheduler;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.registration.ReasonRecorder;
import common.AppContextHolder;
import config.ConfigUpdater;

/**
 * Handles package events on API 26+ only. Below O it just refreshes package info and returns.
 */
public class PackageOreoReceiver extends BroadcastReceiver {

    private String tag = PackageOreoReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {

            AppContextHolder.getInstance(context);
            CsvDataStore.getInstance(context).initialize(context);

            CsvDataStore.getInstance(context).refreshPackageInfo(context);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                    return;
                }

                SdkLogger.info(tag, "Scheduling Alarm and Job for action : " + intent.getAction());

                handlePackageEvent(context, intent);
            }

        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: PackageReceiver() :" + e.getMessage());
        }
    }

    private void handlePackageEvent(Context context, Intent intent) {

        // The package name is logged only. The branches below do not depend on it.
        if (intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            SdkLogger.debug(tag, packageName);

        }

        if (intent.getAction() != null) {

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)) {

                SdkLogger.info(tag, "onReceive: MY_PACKAGE_REPLACED");

                // The reset happens before the update broadcast and the config update, so both see
                // the reset preferences.
                SdkPreferences.getInstance(context).resetOnUpdate();

                Intent updatedIntent = new Intent("com.welvador.GlobalService.Version.UpdatedVersionAvailable");

                context.getApplicationContext().sendBroadcast(updatedIntent);

                new ConfigUpdater(context).update(null);

                // When the helper returns the string "false" (any case), the stored device ID is
                // cleared. A null result or any other value leaves it as is. The reason is
                // recorded in either case.
                if (CsvDataStore.getInstance(context).shouldVerifyDeviceId(context)) {

                    String deviceId = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                    if (deviceId != null) {

                        if (deviceId.equalsIgnoreCase("false")) {
                            SdkLogger.debug(tag, "PackageOreoReceiver: Current combination changed, removing Device ID from Preference");
                            SdkPreferences preferences = SdkPreferences.getInstance(context);
                            CharSequence deviceIdKey = Constants.DEVICE_ID_KEY;
                            preferences.setDeviceId(context, null);
                        }
                    }

                    AppContextHolder.getInstance(context);
                    ReasonRecorder.getInstance(context).recordReason("not from ecare");
                }
            }
        }
        AppContextHolder.getInstance(context);
        try {
            // This reads the app-wide settings file. A missing "passive_on_off" key counts as on.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", CsvDataStore.getInstance(context).getPreferenceMode());
            boolean isPassiveShared = sharedPreferences.getBoolean("passive_on_off", true);

            boolean gpsPassiveMonitoring = CsvDataStore.getInstance(context).isPassiveMonitoringEnabled();

            // The alarm is scheduled only if monitoring is enabled, the shared switch is on and
            // there is no international roaming. Every other combination cancels it.
            if (gpsPassiveMonitoring && isPassiveShared) {
                if (!SdkPreferences.getInstance(context).isInInternationalRoaming()) {

                    // Waits until the shared lock is free
                    synchronized (LockProvider.getLock(context)) {

                    }

                    // 900000 ms is 15 min. This id must match the one passed to cancelAlarm below,
                    // or the cancel would not find this alarm.
                    CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);

                    // The job scheduler instance is obtained on both the schedule and the cancel
                    // paths.
                    PassiveJobScheduler.getInstance(context);
                } else {

                    SdkLogger.info(tag, "PackageOreoReceiver : Canceling Alarm Broadcast due to either Passive monitoring is off or user is in International Roaming");

                    CsvDataStore.getInstance(context).cancelAlarm(context, 78239492, AlarmBroadcast.class);

                    PassiveJobScheduler.getInstance(context);
                }
            } else {

                SdkLogger.info(tag, "PackageOreoReceiver : Canceling Alarm Broadcast due to either Passive monitoring is off or user is in International Roaming");

                CsvDataStore.getInstance(context).cancelAlarm(context, 78239492, AlarmBroadcast.class);

                PassiveJobScheduler.getInstance(context);
            }
        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: PackageReceiver() :" + e.getMessage());
        }
    }

}
