package com.ixnotec.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;

/**
 * Foreground service that closes the current engagement on the server, so the close goes out even
 * when the app leaves the screen, and then stops itself.
 */
public class NuanceCloseEngagementService extends Service {
    private static final String CHANNEL_ID = "NuanceCloseEngagement";
    private static final int NOTIFICATION_ID = 1994;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Re-creating an existing channel is allowed, so each start may call this.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("Closing chat")
                .build();
        // Goes foreground before the network call so the system keeps the service alive while the
        // close is sent.
        startForeground(NOTIFICATION_ID, notification);

        // The service stops itself on success and on error alike, so it ends once the request
        // answers.
        NuanMessaging.getInstance().closeEngagement(new OnSuccessListener<Response>() {
            @Override
            public void onResponse(Response response) {
                stopSelf();
            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response response) {
                stopSelf();
            }
        });
        // Not restarted if killed; the close is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
