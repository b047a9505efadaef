package com.valvilio.tech.mobile.analytics

/**
 * Defines internal constants used in the Rakuten Analytics.
 */
internal object SdkConstants {

    /**
     * A constant that defines the maximum delay before any events in the pending event queue
     * get flushed.
     */
    const val MAX_BATCHING_DELAY_IN_SECONDS = 60

    /**
     * A constant that defines the maximum elapsed delay time before the request times out.
     */
    const val MAX_NETWORK_DELAY_IN_MILLIS = 30

    /**
     * A constant that defines the fallback delivery time in milliseconds.
     */
    const val FALLBACK_DELIVERY_IN_MILLIS = 100L

    /**
     * A constant that defines the maximum number of pending events allowed before these
     * events get flushed.
     */
    const val PENDING_EVENTS_CAPACITY = 10

    /**
     * Define the HTTP Client timeout when calling the endpoint.
     */
    const val HTTP_CLIENT_TIMEOUT_IN_MILLIS = 10000

    /**
     * Define the thread pool size.
     */
    const val THREAD_POOL_SIZE = 10
}
