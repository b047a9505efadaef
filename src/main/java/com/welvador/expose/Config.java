package com.welvador.expose;

/**
 * SDK configuration handed in by the parent application: logging switches and level, and how the
 * collected data is synced.
 */
public class Config {

    /**
     * Gson fills these fields by name from the CONFIG JSON, so renaming a field changes the key it
     * is read from.
     */
    private boolean enableLogging;
    private boolean enableActiveLogging;
    /**
     * Defaults to ERROR; every other setting defaults to false.
     */
    private GenericLogger.LogLevel logLevel = GenericLogger.LogLevel.ERROR;
    private boolean debug;
    private boolean syncOnWiFi;
    private boolean testing;
    private boolean toWriteLogFilesActive;

    public boolean isEnableLogging() {
        return enableLogging;
    }

    public void setEnableLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public boolean isEnableActiveLogging() {
        return enableActiveLogging;
    }

    public void setEnableActiveLogging(boolean enableActiveLogging) {
        this.enableActiveLogging = enableActiveLogging;
    }

    public GenericLogger.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(GenericLogger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isSyncOnWiFi() {
        return syncOnWiFi;
    }

    public void setSyncOnWiFi(boolean syncOnWiFi) {
        this.syncOnWiFi = syncOnWiFi;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean isToWriteLogFilesActive() {
        return toWriteLogFilesActive;
    }

    public void setToWriteLogFilesActive(boolean toWriteLogFilesActive) {
        this.toWriteLogFilesActive = toWriteLogFilesActive;
    }
}
