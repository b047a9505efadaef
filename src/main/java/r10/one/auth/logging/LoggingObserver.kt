package r10.one.auth.logging

import android.content.Context
import android.util.Log
import r10.one.auth.telemetry.InternalApi
import r10.one.auth.telemetry.OTelTracer

/*
 * This file serves as
 * the entry point to
 * the observable logging system.
 *
 * To listen to ID SDK events you need
 * to register a LoggingExtension with
 * the singleton LoggingObserver and call
 * the `log` function. This sends events
 * to all registered extensions synchronously.
 */

internal object LoggingObserver {
    var registeredExtensions = mutableSetOf<LoggingExtension>()

    fun log(loggingEvent: LoggingEvent) {
        // Only a warning is logged. Logging with no extensions registered does nothing else.
        if(registeredExtensions.isEmpty()) {
            Log.w("Logging", "No logging service has been added, please register one")
        }

        registeredExtensions.forEach { extension ->
            extension.logReceived(loggingEvent)
        }
    }

    fun register(loggingExtension: LoggingExtension) {
        registeredExtensions.add(loggingExtension)
    }

    @InternalApi
    fun startListeningForOTel(context: Context) {
        // Only extensions that are LoggingCore instances get spans; any other extension receives
        // nothing here. The context is captured, so it lives as long as the tracer registration
        // does.
        OTelTracer.register { spans ->
            registeredExtensions.asSequence().mapNotNull { extension ->
                extension as? LoggingCore
            }.forEach { loggingCore ->
                loggingCore.oTelReceived(spans, context)
            }
        }
    }

}
