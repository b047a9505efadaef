package com.welvador.passivesdk.helper.manager;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvador.passivesdk.core.PassiveManager;
import com.welvador.passivesdk.service.SdkLogger;

public final class PassiveWorker extends Worker {

    private String logTag = PassiveWorker.class.getSimpleName();
    private Context context;

    public PassiveWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            if(PassiveManager.getInstance(context).isCaptureAllowed()) {
                PassiveManager.getInstance(context).initialize(context);

                Data inputData = getInputData();
                SdkLogger.debug(logTag, "doWork called : " + inputData);
                // Capturing runs on its own thread, which needs a Looper of its own
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.getMainLooper();
                        // Called once per new thread, since prepare() throws if the thread already
                        // has a Looper.
                        Looper.prepare();
                        SdkLogger.debug(logTag, "WorkManager Capturing Started");

                        PassiveManager.getInstance(context).startCapture("PRIMARY_APP");

                        SdkLogger.debug(logTag, "WorkManager Capturing Done");
                    }
                }).start();
            }
        } catch (Exception e) {
            // Errors thrown inside the capture thread never reach this handler.
            SdkLogger.error(logTag, "Exception in doWork : " + e.getMessage());
        }
        // Reached right after start(), so capture may still be running; the same result also
        // follows a disallowed capture or a caught exception.
        return ListenableWorker.Result.success();
    }

}
