package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvador.passivesdk.core.CaptureManager;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.core.PassiveJobScheduler;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;

public class PhoneStateReceiver extends BroadcastReceiver {

    private final String tag = PhoneStateReceiver.class.getSimpleName();

    /**
     * The receiver argument is used only for its log tag. This is the pre-O path: service check,
     * then a 15-minute alarm (900000 ms) and the job scheduler. In roaming, the service is stopped
     * and the alarm cancelled.
     */
    static void captureData(PhoneStateReceiver phoneStateReceiver, Context context) {

        try {

            if (!SdkPreferences.getInstance(context).isInInternationalRoaming()) {

                // Waits until the shared lock is free
                synchronized (LockProvider.getLock(context.getApplicationContext())) {
                }

                CsvDataStore.getInstance(context).checkServiceStatus();
                CsvDataStore.getInstance(context.getApplicationContext()).scheduleAlarm(context.getApplicationContext(), 900000L, 78239492);

                PassiveJobScheduler.getInstance(context.getApplicationContext());
            } else {
                SdkLogger.info(phoneStateReceiver.tag, "PhoneStateReceiver : Canceling Alarm Broadcast due to user is in International Roaming");

                // The service is stopped before the alarm is cancelled. Both use the application
                // context, except stopService.
                context.stopService(new Intent(context, GlobalService.class));

                CsvDataStore.getInstance(context.getApplicationContext()).cancelAlarm(context.getApplicationContext(), 78239492, AlarmBroadcast.class);

                PassiveJobScheduler.getInstance(context);
            }

        } catch (Exception e) {
            SdkLogger.error(phoneStateReceiver.tag, "Exception: captureDataForNougat() : " + e.getMessage());
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            AppContextHolder.getInstance(context);
            SdkLogger.info(tag, "Scheduling Alarm for action : " + intent.getAction());

            CsvDataStore.getInstance(context).initialize(context);

            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                return;
            }
            // A zero delay still defers the work until after onReceive returns, on the calling
            // thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.debug(tag, "onReceive: called");

                    CsvDataStore.getInstance(context).refreshState();

                    // On API 26+ capture starts directly and the last run time is updated. The
                    // roaming check in captureData is not applied on this path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        CaptureManager.getInstance(context.getApplicationContext()).startCapture();

                        // Waits until the shared lock is free
                        synchronized (LockProvider.getLock(context.getApplicationContext())) {
                        }

                        CsvDataStore.getInstance(context.getApplicationContext()).scheduleAlarm(context.getApplicationContext(), 900000L, 78239492);

                        PassiveJobScheduler.getInstance(context.getApplicationContext());

                        SdkPreferences.getInstance(context).updateLastRunTime();
                    } else {

                        captureData(PhoneStateReceiver.this, context.getApplicationContext());
                    }
                }
            }, 0);

        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: onReceive() : " + e.getMessage());

        }
    }
}
