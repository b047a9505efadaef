package jp.co.valvilio.sdtd.user.internal;

import android.util.Log;

/**
 * Logs under a fixed tag; the message is the arguments joined by spaces, and a trailing
 * throwable is logged with its stack trace. Debug messages only while {@link #DEBUG} is set.
 */
public final class Logger {
    /**
     * Static and mutable: setting it turns debug output on for every Logger at once.
     */
    public static boolean DEBUG = false;

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(Object... args) {
        if (DEBUG) {
            log(Log.DEBUG, args);
        }
    }

    public void info(Object... args) {
        log(Log.INFO, args);
    }

    public void error(Object... args) {
        log(Log.ERROR, args);
    }

    private void log(int priority, Object... args) {
        // Only the last argument is taken as the throwable; e.g. ("a", 2, ex) logs "a 2", then a
        // newline and ex's stack trace.
        Throwable thrown = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        StringBuilder message = new StringBuilder();
        // Null arguments are written as "null".
        for (int i = 0; i < (thrown == null ? args.length : args.length - 1); i++) {
            if (i > 0) message.append(' ');
            message.append(args[i]);
        }
        if (thrown != null) message.append('\n').append(Log.getStackTraceString(thrown));
        Log.println(priority, tag, message.toString());
    }
}
