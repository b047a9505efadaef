package com.welvador.passivesdk.core;

import android.content.Context;

import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;

/**
 * Runs a capture for a scheduler (the worker, the capture service) when capture is allowed.
 */
public class PassiveManager {

    private static final String TAG = PassiveManager.class.getSimpleName();
    private static PassiveManager instance;
    private final Context context;

    private PassiveManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PassiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new PassiveManager(context);
        }
        return instance;
    }

    /**
     * This check also requires permissions, which the job scheduler does not check.
     */
    public boolean isCaptureAllowed() {
        CsvDataStore store = CsvDataStore.getInstance(context);
        return store.isPassiveMonitoringEnabled() && store.arePermissionsGranted()
                && !SdkPreferences.getInstance(context).isInInternationalRoaming();
    }

    public void initialize(Context context) {
        CsvDataStore.getInstance(context).initialize(context);
    }

    public void startCapture(String from) {
        SdkLogger.info(TAG, "Capture from : " + from);
        // Holding the shared lock keeps another scheduler from starting a capture until this
        // capture and its run-time stamp are done.
        synchronized (LockProvider.getLock(context)) {
            CaptureManager.getInstance(context).startCapture();
            SdkPreferences.getInstance(context).updateLastRunTime();
        }
    }
}
