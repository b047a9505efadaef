package common;

import android.content.Context;

/**
 * Holds the application context for the SDK's parts that have none of their own.
 */
public class AppContextHolder {

    private static AppContextHolder instance;
    private Context context;

    private AppContextHolder(Context context) {
        // Only the application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context wins, and later arguments are ignored.
     */
    public static synchronized AppContextHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppContextHolder(context);
        }
        return instance;
    }

    /**
     * Null before getInstance and after clearAll.
     */
    public static Context getContext() {
        return instance != null ? instance.context : null;
    }

    public void clearAll() {
        // Both fields are dropped, so the next getInstance creates a fresh holder.
        context = null;
        instance = null;
    }
}
