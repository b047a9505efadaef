// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase, an AAR not served as a
// jar): hands out this app's registration token, made once and kept in the app's preferences, as
// FCM keeps it until it is deleted.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.security.SecureRandom;

public class FirebaseMessaging {
    private final FirebaseApp app;

    public FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String key = "token|" + app.getName() + "|" + app.getOptions().getGcmSenderId();
        String token = prefs.getString(key, null);
        // A random local token, unlike FCM, which gets one from its servers.
        if (token == null) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString(key, token).apply();
        }
        return Tasks.forResult(token);
    }
}
