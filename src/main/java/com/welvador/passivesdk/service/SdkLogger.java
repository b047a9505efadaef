package com.welvador.passivesdk.service;

import android.util.Log;

import com.welvador.callback.SdkActiveLogging;

/**
 * Logger of the passive part: writes to logcat and hands each line to SdkActiveLogging, which
 * keeps it in the log files when the configuration asks for them.
 */
public final class SdkLogger {

    private SdkLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        // The level goes out as one letter: "D", "I", "W" or "E".
        SdkActiveLogging.output("D", tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        SdkActiveLogging.output("I", tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
        SdkActiveLogging.output("W", tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        SdkActiveLogging.output("E", tag, message);
    }

    /**
     * The log* methods behave exactly like debug, info and error. There is no warn alias.
     */
    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
