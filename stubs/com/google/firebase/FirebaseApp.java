// Stand-in for com.google.firebase.FirebaseApp (Firebase, an AAR not served as a jar): a named
// registry of apps with their options, one registry per application (process);
// get(FirebaseMessaging.class) gives the app's messaging.
package com.google.firebase;

import android.content.Context;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<Context, Map<String, FirebaseApp>> PROCESSES = new WeakHashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;
    private FirebaseMessaging messaging;

    private FirebaseApp(Context context, String name, FirebaseOptions options) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.options = options;
    }

    private static Map<String, FirebaseApp> apps(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return PROCESSES.computeIfAbsent(application, key -> new LinkedHashMap<>());
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps(context).values());
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Map<String, FirebaseApp> apps = apps(context);
        // The name is used as given, unlike Firebase, which trims it first.
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(context, name, options);
        apps.put(name, app);
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        if (type == FirebaseMessaging.class) {
            if (messaging == null) {
                messaging = new FirebaseMessaging(this);
            }
            return (T) messaging;
        }
        // Only messaging is offered in this stub; every other component throws.
        throw new IllegalArgumentException("No component for " + type.getName());
    }
}
