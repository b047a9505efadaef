package com.ixnotec;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the chat SDK's broadcasts to this application's own receivers only.
 */
public class NuanceBroadcastManager {
    private static NuanceBroadcastManager instance;
    private final Context context;

    private NuanceBroadcastManager(Context context) {
        // The application context is kept, so the single instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot build two instances. Once one exists, the context
     * argument is ignored.
     */
    public static synchronized NuanceBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new NuanceBroadcastManager(context);
        }
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        // setPackage limits delivery to receivers of this package. The caller's intent is changed
        // in place.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
