/*
 * Starts the library when Android creates this ContentProvider during process startup. It then
 * tracks activities to report credential strategies each time the app comes to the foreground.
 * onCreate registers the provider for activity lifecycle callbacks on the Application. It then
 * migrates the token cache and only after that broadcasts an init event carrying environment
 * flags. The counter shared by the start and stop callbacks detects the moment the first activity
 * becomes visible.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.sdtd.analytics.EventBroadcaster;

public class ProcessInit extends ContentProvider implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started but not yet stopped. It is only touched from lifecycle
     * callbacks, which the platform delivers on the main thread.
     */
    private int startedActivityCount;

    private void initialize(Application app) {

        // Migration runs synchronously before the init event is sent.
        TokenCacheMigrator.migrateIfNeeded(app);

        Map<String, Object> data = new HashMap<>();
        data.put("flags", Analytics.getEnvironmentFlags(app));
        EventBroadcaster.sendEvent(app, "_rem_user_init", data);
    }

    private void reportCredentialStrategies(Activity activity) {
        Analytics.trackCredentialStrategies(activity);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Without a context nothing is registered or initialized, and the provider stays inert.
        if (context != null) {
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(this);
            initialize(app);
        }
        return false;
    }

    /**
     * The provider serves no data; every data operation returns 0 or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount += 1;
        // Reports only on the 0 to 1 transition. For example, A starts (1, report), B starts (2),
        // A stops (1), B stops (0), then A starts again (1, report).
        if (startedActivityCount == 1) {
            reportCredentialStrategies(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount -= 1;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
