// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, an AAR not served
// as a jar): a started service that takes the intents the platform delivers (action
// com.google.firebase.MESSAGING_EVENT with the message as extras) and hands each message to
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {}

    /**
     * Never called in this stub, unlike FCM, which calls it when a token is made.
     */
    public void onNewToken(String token) {}
}
