/*
 * Builds a logger tagged "Analytics" whose on/off state comes from a shared flag that callers set
 * through the companion.
 */
package analytics

import logging.Logger2

class AnalyticsLogger : Logger2("Analytics") {

    init {
        // The flag is copied once, at construction, so setLoggingEnabled only affects loggers
        // created after the call.
        enabled = loggingEnabled
    }

    companion object {
        private var loggingEnabled = false

        fun setLoggingEnabled(value: Boolean) {
            loggingEnabled = value
        }
    }
}
