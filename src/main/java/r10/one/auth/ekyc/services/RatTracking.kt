/*
 * Sends each named event to LoggingObserver as a LoggingEvent with the type "click".
 */
package r10.one.auth.ekyc.services

import r10.one.auth.logging.LoggingEvent
import r10.one.auth.logging.LoggingObserver

internal object RatTracking {
    fun track(eventName: String) {
        LoggingObserver.log(LoggingEvent(eventName, "click"))
    }
}
