package com.welvador.passivesdk.core;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.welvador.passivesdk.helper.manager.PassiveWorker;
import com.welvador.passivesdk.preferences.SdkPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the periodic PassiveWorker (every 15 minutes) enqueued while passive monitoring is on and
 * allowed, and cancels it otherwise; each getInstance applies the current state.
 */
public class PassiveJobScheduler {

    private static final String WORK_NAME = "PassiveWorker";
    private static PassiveJobScheduler instance;
    private final Context context;

    private PassiveJobScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call also reapplies schedule(), so calling it after a setting changes enqueues or
     * cancels the work.
     */
    public static synchronized PassiveJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new PassiveJobScheduler(context);
        }
        instance.schedule();
        return instance;
    }

    private void schedule() {
        WorkManager workManager = WorkManager.getInstance(context);
        if (CsvDataStore.getInstance(context).isPassiveMonitoringEnabled()
                && !SdkPreferences.getInstance(context).isInInternationalRoaming()) {
            // KEEP leaves an already enqueued worker and its period as they are, so repeated calls
            // do not restart the 15-minute cycle.
            workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(PassiveWorker.class, 15, TimeUnit.MINUTES).build());
        } else {
            workManager.cancelUniqueWork(WORK_NAME);
        }
    }
}
