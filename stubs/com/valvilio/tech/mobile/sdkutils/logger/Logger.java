// Stand-in for the SDK utilities library's logger (a vendor artifact not served by any registry):
// tagged android.util.Log output, debug and info only while debug is on.
package com.valvilio.tech.mobile.sdkutils.logger;

import android.util.Log;

public class Logger {
    private final String tag;
    private boolean debug;
    private int level = Log.VERBOSE;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** The lowest android.util.Log priority that is written. */
    public void setLogLevel(int level) {
        this.level = level;
    }

    public void debug(String message, Object... args) {
        debug(null, message, args);
    }

    public void debug(Throwable t, String message, Object... args) {
        if (debug && level <= Log.DEBUG) Log.d(tag, format(message, args), t);
    }

    public void info(String message, Object... args) {
        info(null, message, args);
    }

    public void info(Throwable t, String message, Object... args) {
        if (debug && level <= Log.INFO) Log.i(tag, format(message, args), t);
    }

    public void warn(String message, Object... args) {
        warn(null, message, args);
    }

    public void warn(Throwable t, String message, Object... args) {
        if (level <= Log.WARN) Log.w(tag, format(message, args), t);
    }

    public void error(String message, Object... args) {
        error(null, message, args);
    }

    public void error(Throwable t, String message, Object... args) {
        Log.e(tag, format(message, args), t);
    }

    private static String format(String message, Object... args) {
        if (message == null) return "";
        if (args == null || args.length == 0) return message;
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }
}
