/*
 * Captures the application object when the system creates this content provider and keeps it in a
 * static field that getApplication exposes to the rest of the library, returning null until
 * onCreate has run. onCreate then hands that application to PlatformHelpers and starts a
 * background task that calls DeviceInformation.getFingerprint. The data methods a ContentProvider
 * must supply do no work and return 0 or null.
 */
package jp.co.valvilio.sdtd.deviceinformation.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import jp.co.valvilio.sdtd.deviceinformation.DeviceInformation;

/**
 * ContentProvider is initialized when application is startup.
 * So {@code getContext().getApplicationContext()} always returns application instance.
 * By using this way we can get application object anywhere even
 * if the application object is not accessible.
 */

public final class ApplicationHolder extends ContentProvider {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    private static void setApplication(Application app) {
        application = app;
    }

    @Override
    public boolean onCreate() {
        final Context context = this.getContext();
        if (context != null) {
            // The cast requires the application context to be an Application; if getContext
            // returns null the static field keeps its earlier value.
            setApplication((Application) context.getApplicationContext());
        }

        PlatformHelpers.initialize(application);
        InitTask.execute();

        return false;
    }

    private static class InitTask extends AsyncTask<Void, Void, Void> {
        static void execute() {
            // Uses the shared thread pool rather than the default serial executor, so this task
            // does not wait behind other queued AsyncTasks.
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return doInit(voids);
        }

        protected Void doInit(Void... args) {
            // The returned fingerprint is discarded; the call is made only for whatever it does
            // inside DeviceInformation.
            DeviceInformation.getFingerprint();
            return null;
        }
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) { return 0; }

    @Override
    public String getType(Uri arg0) { return null; }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) { return null; }

    @Override
    public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3, String arg4) { return null; }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) { return 0; }
}
