package com.valvilio.tech.mobile.push

import logging.DebugLogger

/**
 * Each logger captures the global flag when it is constructed. Later calls to setLoggingEnabled do
 * not affect loggers that already exist.
 */
class PushLogger(tag: String) :
    DebugLogger(tag) {
    companion object {
        private var loggingEnabled = false

        /**
         * Enables/Disables logging of the core Push NotificationEvent SDK.
         * @param enabled whether logging should be enabled or not
         */
        fun setLoggingEnabled(enabled: Boolean) {
            loggingEnabled = enabled
        }
    }

    init {
        this.loggerEnabled = loggingEnabled
    }
}
