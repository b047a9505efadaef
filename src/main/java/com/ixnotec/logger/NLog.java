package com.ixnotec.logger;

import android.util.Log;

/**
 * The chat SDK's log, under one tag.
 */
public class NLog {
    /**
     * Every SDK message logs under this tag, so filtering by it shows them all.
     */
    private static final String TAG = "NuanMessaging";

    public static void d(String msg) {
        // String.valueOf makes a null message log as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
