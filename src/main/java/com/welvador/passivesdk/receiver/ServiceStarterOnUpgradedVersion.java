package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.core.PassiveJobScheduler;
import com.welvador.passivesdk.core.sync.DataSyncScheduler;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;

/**
 * Re-arms monitoring 5 s after the broadcast, unless there are no permissions, monitoring is off
 * or there is roaming.
 */
public final class ServiceStarterOnUpgradedVersion extends BroadcastReceiver {

    private String tag = ServiceStarterOnUpgradedVersion.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            AppContextHolder.getInstance(context);
            SdkLogger.info(tag, "Scheduling Alarm for action : " + intent.getAction());

            CsvDataStore.getInstance(context).initialize(context);


            if (context  == null) {
                return;
            }


            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                return;
            }

            boolean gpsPassiveMonitoring = CsvDataStore.getInstance(context).isPassiveMonitoringEnabled();

            // Unlike the other receivers, this path returns without cancelling an existing alarm.
            if (!gpsPassiveMonitoring || SdkPreferences.getInstance(context).isInInternationalRoaming()) {
                SdkLogger.info(tag, "onReceive: Passive monitoring is off");

                return;
            }

            // Waits until the shared lock is free
            synchronized (LockProvider.getLock(context)) {

            }


            // Runs 5000 ms (5 s) later on the calling thread's Looper, after onReceive has
            // returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // 900000 ms is 15 min, using the same id that cancelAlarm uses for
                    // AlarmBroadcast.
                    CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);

                    PassiveJobScheduler.getInstance(context);

                    DataSyncScheduler.getInstance(context.getApplicationContext()).schedule();
                }
            }, 5000L);

        } catch (Exception e) {

            SdkLogger.error(tag, "Exception: ServiceStarterOnUpgradedVersion() :" + e.getMessage());
        }
    }
}
