package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;

/**
 * Receiver class to get broadcast on boot completed event
 */

public final class ServiceStarter extends BroadcastReceiver {

    private String tag = ServiceStarter.class.getSimpleName();

    /**
     * Each guard returns silently: monitoring disabled, roaming, start not allowed, or no
     * permissions. Only BOOT_COMPLETED and REBOOT then do any work.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            AppContextHolder.getInstance(context);

            SdkLogger.info(tag, "Scheduling Alarm when device BOOT_COMPLETED : " + intent.getAction());
            SdkLogger.info(tag, "Device shutdown time : " + SdkPreferences.getInstance(context).getShutdownTime());

            CsvDataStore.getInstance(context).initialize(context);

            if (!CsvDataStore.getInstance(context).isPassiveMonitoringEnabled()) {
                return;
            }

            if (SdkPreferences.getInstance(context).isInInternationalRoaming()) {
                return;
            }

            if (!SdkPreferences.getInstance(context).isServiceStartAllowed()) {
                return;
            }

            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                return;
            }

            // Waits until the shared lock is free
            synchronized (LockProvider.getLock(context)) {

            }

            SdkLogger.debug(tag, "onReceive: service been started : " + true);

            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_REBOOT.equals(intent.getAction())) {

                SdkPreferences.getInstance(context).setBootCompleted(true);
                SdkPreferences.getInstance(context).updateLastRunTime();

                // On API 26+ only the alarm is set, because starting a background service there
                // throws IllegalStateException. Direct startService is used only below O.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);

                } else {
                    startServiceOnReboot(context);
                }
            }

        } catch (Exception e) {

            SdkLogger.error(tag, "Exception: ServiceStarter() :" + e.getMessage());
        }
    }

    /**
     * The order is alarm, clear the stopped flag, record the run time, then start GlobalService.
     * The alarm is already set even if startService throws.
     */
    private void startServiceOnReboot(Context context) {

        try {

            CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);

            SdkPreferences.getInstance(context).setServiceStopped(false);

            Intent intent = new Intent(context.getApplicationContext(), GlobalService.class);
            SdkPreferences.getInstance(context).updateLastRunTime();
            context.startService(intent);

        } catch (Exception e) {

            SdkLogger.error(tag, "Exception in startServiceOnReboot : " + e.getMessage());

        }
    }
}
