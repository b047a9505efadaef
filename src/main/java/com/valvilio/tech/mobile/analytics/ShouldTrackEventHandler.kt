package com.valvilio.tech.mobile.analytics

/**
 * [ShouldTrackEventHandler] defines hooks to allow the integrator to decide if an event should be
 * tracked or not. It can be implemented to have only certain events tracked. This is checked
 * for each event, and if it returns false, then that event will be disregarded.
 *
 * Implementing [ShouldTrackEventHandler] gives the integrator the ability to specify how Analytics
 * SDK should handle each event depending on the event name. The SDK will use the return value from
 * implementing [ShouldTrackEventHandler] to determine whether the event is tracked or not.
 */
@Deprecated(message = "The SDK will use lambda function.")
public fun interface ShouldTrackEventHandler {
    /**
     * returns whether the SDK should track an event or not.
     * The SDK will only track events which this function returns `true` for.
     *
     * @param eventName event name for the event.
     * @return true if the SDK should track the event else false.
     */
    public fun shouldTrackEvent(eventName: String): Boolean
}
