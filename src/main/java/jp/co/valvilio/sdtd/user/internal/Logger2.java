package jp.co.valvilio.sdtd.user.internal;

import android.util.Log;

/**
 * Logs under a fixed tag; the message is the arguments joined by spaces, and a trailing
 * throwable is logged with its stack trace.
 */
final class Logger2 {
    private final String tag;

    Logger2(String tag) {
        this.tag = tag;
    }

    /**
     * Unlike Logger, there is no switch: debug messages are always written.
     */
    void debug(Object... args) {
        log(Log.DEBUG, args);
    }

    void info(Object... args) {
        log(Log.INFO, args);
    }

    void error(Object... args) {
        log(Log.ERROR, args);
    }

    private void log(int priority, Object... args) {
        // A throwable anywhere but last is appended as text only, without its stack trace.
        Throwable thrown = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < (thrown == null ? args.length : args.length - 1); i++) {
            if (i > 0) message.append(' ');
            message.append(args[i]);
        }
        if (thrown != null) message.append('\n').append(Log.getStackTraceString(thrown));
        Log.println(priority, tag, message.toString());
    }
}
