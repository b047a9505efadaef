package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.LockProvider;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.SdkLogger;
import common.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs when the scheduled alarm fires. It re-arms the next alarm first, and only queues a delayed
 * task when GlobalService is not already running.
 */
public class AlarmBroadcast extends BroadcastReceiver
{
    private String tag = AlarmBroadcast.class.getSimpleName();
    /**
     * The flag belongs to this receiver object, so it only stops this instance from posting the
     * delayed task twice.
     */
    boolean delayScheduled = false;

    @Override
    public void onReceive(final Context context, Intent intent)
    {

        try
        {

            AppContextHolder.getInstance(context.getApplicationContext());
            SdkLogger.info(tag, "Alarm has been triggered");
            SdkLogger.debug(tag, "Alarm has been triggered : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            CsvDataStore.getInstance(context).initialize(context);
            // Without permissions nothing is re-armed, so the alarm chain stops here.
            if (!CsvDataStore.getInstance(context).arePermissionsGranted()) {
                SdkLogger.info(tag, "Permissions are not granted");
                SdkLogger.debug(tag, "Permissions are not granted");
                return;
            }

            handleAlarm(context);
        } catch (Exception e)
        {
            SdkLogger.error(tag, "Exception: onReceive() :" + e.getMessage());
        }
    }

    /**
     * Order matters: the next alarm is set before anything that can return early, so the chain
     * continues even when no task is queued.
     */
    private void handleAlarm(Context context) {
        try {
            SdkPreferences.getInstance(context).setAlarmPending(false);
            CsvDataStore.getInstance(context).refreshState();
            CsvDataStore.getInstance(context).scheduleNextAlarm(context);

        } catch (Exception e) {
            // Fallback when refreshState or scheduleNextAlarm throws: a fixed 900000 ms (15 min)
            // alarm under the same id that cancelAlarm uses, so the chain is not lost.
            CsvDataStore.getInstance(context).scheduleAlarm(context, 900000L, 78239492);
            SdkLogger.error(tag, "Exception: onReceive() while scheduling Alarm :" + e.getMessage());
        }

        // Waits until the shared lock is free
        synchronized (LockProvider.getLock(context)) {

        }

        SdkPreferences.getInstance(context).updateLastRunTime();

        if (CsvDataStore.findRunningService(context.getApplicationContext(), GlobalService.class.getName()) == null) {

            Context mContext = context.getApplicationContext();

            SdkLogger.info(tag, "Alarm Broadcast receiver is running");
            SdkLogger.debug(tag, "Alarm Broadcast receiver is running");

            // When this preference is set, the delayed task is skipped. The next alarm has still
            // been scheduled.
            boolean isReceiverNotRegistered = SdkPreferences.getInstance(mContext.getApplicationContext()).isReceiverNotRegistered();

            if (isReceiverNotRegistered) {

                SdkLogger.info(tag, "Receiver not registered in preference, returning");
                SdkLogger.debug(tag, "Receiver not registered in preference, returning");

                return;
            }

            if (!delayScheduled) {

                delayScheduled = true;

                // The Handler binds to the calling thread's Looper. The task runs 6000 ms (6 s)
                // later, after onReceive has returned.
                new Handler().postDelayed(new AlarmDelayTask(this, mContext), 6000);
            }

        } else {
            SdkLogger.info(tag, "Global Service is already running ");
            SdkLogger.debug(tag, "Global Service is already running ");
        }
    }

}
