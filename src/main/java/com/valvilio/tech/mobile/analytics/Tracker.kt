package com.valvilio.tech.mobile.analytics

/**
 * The [Tracker] defines the interface for different kinds of tracker that can be used in the SDK.
 */
interface Tracker {

    /**
     * Process an event and try to send it to the trackers.
     * There are no guarantees about the order of how the trackers receive the event.
     *
     * @return true if the tracker processed the event
     */
    fun process(event: Event, metaData: MetaData): Boolean
}
