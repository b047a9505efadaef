package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;

public class ServiceStarterReceiver extends BroadcastReceiver {

    private final String tag = ServiceStarterReceiver.class.getSimpleName();

    /**
     * State is refreshed before the roaming check. Outside roaming, the 15-minute alarm is set and
     * the service status is checked. In roaming, the alarm is cancelled and GlobalService is
     * stopped.
     */
    private void scheduleMonitoring(Context context) {

        CsvDataStore.getInstance(context).refreshState();

        if (!SdkPreferences.getInstance(context).isInInternationalRoaming()) {

            CsvDataStore.getInstance(context.getApplicationContext()).scheduleAlarm(context.getApplicationContext(), 900000L, 78239492);
            CsvDataStore.getInstance(context).checkServiceStatus();

        } else {
            SdkLogger.info(tag, "ServiceStarterReceiver : Canceling Alarm Broadcast due to user is in International Roaming");

            // This must use the same id as scheduleAlarm above, or the alarm keeps firing.
            CsvDataStore.getInstance(context.getApplicationContext()).cancelAlarm(context.getApplicationContext(), 78239492, AlarmBroadcast.class);

            context.stopService(new Intent(context, GlobalService.class));
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {

            AppContextHolder.getInstance(context);

            SdkLogger.info(tag, "Starting GlobalService for action : " + intent.getAction());

            CsvDataStore.getInstance(context).initialize(context);

            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                return;
            }

            scheduleMonitoring(context);

        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: ServiceStarterReceiver() :" + e.getMessage());
        }
    }
}
