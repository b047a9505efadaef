package r10.one.auth.logging

/**
 * Receives the SDK's logging events once registered with [LoggingObserver].
 */
internal interface LoggingExtension {
    /**
     * Called once for each logging event.
     */
    fun logReceived(loggingEvent: LoggingEvent)
}
