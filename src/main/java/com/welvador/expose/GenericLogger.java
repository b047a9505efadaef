package com.welvador.expose;

/**
 * Log levels of the SDK's logging configuration.
 */
public interface GenericLogger {

    enum LogLevel {
        /**
         * Ordered from most to least verbose; Config defaults to ERROR.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
}
