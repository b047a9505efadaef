package com.valvilio.tech.mobile.analytics

/**
 * Decides how long events are batched before they are posted.
 */
interface SchedulingStrategy {
    /** The batching delay in seconds. */
    fun batchingDelay(): Int
}
