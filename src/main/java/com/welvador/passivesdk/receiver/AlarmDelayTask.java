package com.welvador.passivesdk.receiver;

import android.content.Context;

import com.welvador.passivesdk.core.CsvDataStore;

/**
 * Runs after the alarm's delay: starts the capture service and lets the receiver schedule again.
 */
class AlarmDelayTask implements Runnable {

    private final AlarmBroadcast receiver;
    private final Context context;

    AlarmDelayTask(AlarmBroadcast receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // Cleared before the service starts, so the receiver can schedule the next delay while
        // this start is still running.
        receiver.delayScheduled = false;
        CsvDataStore.getInstance(context).startService("ALARM");
    }
}
