package com.welvador.passivesdk.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvador.link.callanalytics.service.PassiveService;
import com.welvador.passivesdk.core.PassiveManager;
import com.welvador.passivesdk.preferences.SdkPreferences;

/**
 * The passive capture service: while it runs, PassiveService follows location and signal, and
 * each start captures once on a background thread.
 */
public class GlobalService extends Service {

    private static final String TAG = GlobalService.class.getSimpleName();
    private PassiveService passiveService;

    private final ServiceConnection passiveConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            passiveService = ((PassiveService.LocalBinder) service).getService();
            passiveService.requestLocationUpdates2();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            passiveService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogger.info(TAG, "Capture service created");
        // Binding here makes PassiveService live as long as this service. Location updates only
        // begin once the connection arrives, which happens asynchronously.
        bindService(new Intent(this, PassiveService.class), passiveConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, and that case is recorded as
        // "RESTART".
        final String from = intent != null ? intent.getStringExtra("from") : "RESTART";
        // The run time is updated on every start, even when capture is then not allowed.
        SdkPreferences.getInstance(this).updateLastRunTime();
        // onStartCommand runs on the main thread, so capture runs on a new thread for each start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PassiveManager passiveManager = PassiveManager.getInstance(GlobalService.this);
                if (passiveManager.isCaptureAllowed()) {
                    passiveManager.startCapture(from);
                }
            }
        }, TAG).start();
        // If the process is killed, the system recreates the service and calls this again with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the connection never arrived or was lost, and then there are no updates to
        // remove.
        if (passiveService != null) {
            passiveService.removeLocationUpdates2();
        }
        // Paired with the bind in onCreate, so it always runs.
        unbindService(passiveConnection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and cannot be bound.
        return null;
    }
}
