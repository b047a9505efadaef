// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): log lines go to the Android log.
package com.evdedex.lp_structured_content.log;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
