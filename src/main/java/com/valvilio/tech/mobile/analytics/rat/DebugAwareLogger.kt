package com.valvilio.tech.mobile.analytics.rat

import logging.Logger2

/**
 * Helper class to facilitate log message to standard logger output
 */
class DebugAwareLogger : Logger2("Analytics-RAT") {

    companion object {
        /**
         * This flag is shared by all instances and is read only when a logger is constructed.
         */
        private var debugEnabled = false

        fun setDebug(value: Boolean) {
            debugEnabled = value
        }
    }

    init {
        applyDebugFlag(debugEnabled)
    }
}
