/*
 * Static logging helper driven by a shared Config and a stored application Context. Each level
 * method (d, e, i, v, w) tests whether active logging is enabled and whether isLoggingApplicable
 * accepts its level. The three-argument output checks that file logging is on and adds a
 * timestamp, level and tag to the message. The two-argument output appends that line to an hourly
 * file in a per-level folder and then to an hourly file in a Verbose folder. On Android R and
 * later the base folder comes from the stored Context, so setConfig or setContext must run first
 * or nothing is written.
 */
package com.welvador.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvador.expose.Config;
import com.welvador.expose.GenericLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkActiveLogging {

    private static final boolean WRITE_FILE = false;
    @SuppressLint("SimpleDateFormat")
    private static final boolean writeADB = false;
    private static final String TAG = SdkActiveLogging.class.getSimpleName();
    /**
     * Application context set by setConfig or setContext; while null, output writes nothing on
     * Android R and later.
     */
    private static Context mContext;
    /**
     * Starts as a default Config; setConfig replaces a null argument with a new Config, so this
     * field never becomes null.
     */
    private static Config config = new Config();

    private SdkActiveLogging() {
        //Don't let anybody instantiate this class.
    }

    public static void d(String tag, String message) {
        // Gated both by the enable switch and by the exact-level rule in isLoggingApplicable.
        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.DEBUG)) {
            }
        }

        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.DEBUG)) {
            }
        }
    }


    public static void e(String tag, String message) {
        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.ERROR)) {
            }
        }

        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.ERROR)) {
            }
        }
    }


    public static String format(String level, String tag, String message) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(false);
        // Produces lines shaped like "dd-MM-yyyy:HH:mm:ss.SSS E/SomeTag-some message" for level
        // "E".
        return simpleDateFormat.format(date) + " " + level + "/" + tag + "-" + message;
    }

    private static SimpleDateFormat getSimpleDateFormat(boolean onlyHour) {
        // A new SimpleDateFormat per call avoids sharing the non-thread-safe formatter between
        // threads; the hour-only pattern gives file names that change once per hour.
        if (onlyHour) {
            return new SimpleDateFormat("dd-MM-yyyy:HH");
        }
        return new SimpleDateFormat("dd-MM-yyyy:HH:mm:ss.SSS");
    }

    public static void i(String tag, String message) {
        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.INFO)) {
            }
        }

        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.INFO)) {
            }
        }
    }

    /**
     * Method that check if it is worth for logging debug and information data
     * this restriction is set by the log level of the current configuration.
     *
     * @param logLevel The level associated with the message to be logged
     * @return true if the logging is applicable otherwise false.
     */
    private static boolean isLoggingApplicable(GenericLogger.LogLevel logLevel) {
        try {
            // VERBOSE accepts every level; any other setting accepts only an exact match, so a
            // config level of ERROR rejects INFO and WARN as well as DEBUG.
            if (config.getLogLevel() == GenericLogger.LogLevel.VERBOSE) {
                return true;
            } else return config.getLogLevel() == logLevel;
        } catch (Exception e) {
            Log.w(TAG, "Exception: isLoggingApplicable() :" + e.getMessage());
        }

        // Reached only when reading the config throws, which counts as not applicable.
        return false;
    }

    public static void output(String data, String level) {
        try {
            File directory;
            // From API level 30 (R) the folder is the app-specific external files directory; on
            // older versions it is a PASSIVE_SDK folder at the root of shared external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (mContext != null) {
                    directory = mContext.getExternalFilesDir("PASSIVE_SDK");
                } else {
                    directory = null;
                }
            } else {
                String pathFinal = Environment.getExternalStorageDirectory().toString();
                directory = new File(pathFinal, "PASSIVE_SDK");
            }
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            if (directory != null) {
                File logDirectory = null;
                // Each of D, I, E and W selects its own folder, case-insensitively; any other
                // letter, including V, leaves logDirectory null.
                if (level.equalsIgnoreCase("D")) {
                    logDirectory = new File(directory, "Logs files Debug");
                }
                if (level.equalsIgnoreCase("I")) {
                    logDirectory = new File(directory, "Logs files Info");
                }
                if (level.equalsIgnoreCase("E")) {
                    logDirectory = new File(directory, "Logs files Exception");
                }
                if (level.equalsIgnoreCase("W")) {
                    logDirectory = new File(directory, "Logs files Warn");
                }

                if (logDirectory != null && !logDirectory.exists()) {
                    logDirectory.mkdirs();
                }
                Date timestamp = new Date();
                // With a null logDirectory, File treats the name as a relative path; every line
                // written within the same hour lands in the same file.
                File logFile = new File(logDirectory, "Log_" + getSimpleDateFormat(true).format(timestamp) + ".txt");
                try {
                    if (!logFile.exists()) {
                        boolean isFileCreated = logFile.createNewFile();
                        i(TAG, "output: isFileCreated : " + isFileCreated);
                    }

                } catch (IOException e) {
                    Log.w(TAG, "Exception in SDKLogging output() :" + e.getMessage());
                }

                // Each line is written twice: once to the level file and once to the Verbose copy.
                writeLogsIntoFile(data, logFile);
                writeVerboseLogs(data, level, directory, logDirectory);
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception: SDKLogging output() :" + e.getMessage());
        }
    }

    public static void output(String level, String tag, String message) {
        try {
            // Files are written only when the config enables them; any exception, such as a null
            // level, is caught and logged.
            if (config.isToWriteLogFilesActive()) {
                output(format(level, tag, message), level);

            }
        } catch (Exception e) {
            Log.w(TAG, "Exception in output : " + e.getMessage());
        }
    }

    /**
     * Method that overrides the default Debug Configuration provided.
     */
    public static void setConfig(Config config, Context context) {

        if (context != null) {
            // Stored before the config check so a valid context is kept even when config is null.
            mContext = context.getApplicationContext();
        }
        if (config == null) {
            // This call happens before the new config is stored, so it is gated by the previous
            // config.
            i(TAG, "Configuration is not defined properly, setting default config");
            config = new Config();
        }
        SdkActiveLogging.config = config;
    }


    public static void setContext(Context context) {
        if (context != null) {

            mContext = context.getApplicationContext();
        }
    }

    public static void v(String tag, String message) {
        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.VERBOSE)) {

            }
        }

        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.VERBOSE)) {

            }
        }
    }

    public static void w(String tag, String message) {
        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.WARN)) {

            }
        }

        if (config != null && config.isEnableActiveLogging()) {
            if (isLoggingApplicable(GenericLogger.LogLevel.WARN)) {

            }
        }
    }

    private static void writeLogsIntoFile(String data, File logFile) {
        if (logFile != null) {
            // Opening in append mode keeps earlier lines; try-with-resources closes the writer
            // after each single line.
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile,
                    true))) {
                bufferedWriter.write(data);
                bufferedWriter.newLine();
            } catch (IOException e) {
                Log.e(TAG, "Exception: SDKLogging output() :" + e.getMessage());
            }
        }
    }

    private static void writeVerboseLogs(String data, String level, File directory, File logDirectory) {

        try {

            // All five level letters redirect to the Verbose folder; any other letter keeps the
            // passed logDirectory.
            if (level.equalsIgnoreCase("D") || level.equalsIgnoreCase("I") || level.equalsIgnoreCase("E") || level.equalsIgnoreCase("W") || level.equalsIgnoreCase("V")) {
                logDirectory = new File(directory, "Logs files Verbose");
            }
            if (logDirectory != null && !logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            Date timestamp = new Date();
            // Uses the same hourly naming as output, so each Verbose file collects every level's
            // lines for that hour.
            File logFile = new File(logDirectory, "Log_" + getSimpleDateFormat(true).format(timestamp) + ".txt");
            try {
                if (!logFile.exists()) {
                    boolean isFileCreated = logFile.createNewFile();
                    i(TAG, "output: isFileCreated : " + isFileCreated);
                }

            } catch (IOException e) {
                Log.w(TAG, "Exception in SDKLogging output() :" + e.getMessage());
            }

            writeLogsIntoFile(data, logFile);
        } catch (Exception e) {
            Log.w(TAG, "Exception: SDKLogging writeVerboseLogs() :" + e.getMessage());
        }
    }
}
