package com.valvilio.tech.mobile.analytics

import analytics.Analytics
import java.io.Serializable

/**
 * Event object to track
 *
 * @see [Analytics.track]
 */
class Event(val name: String, params: Map<String, Any>?) : Serializable {

    /**
     * The timestamp when the event happened.
     */
    val time = System.currentTimeMillis()

    /**
     * Custom event parameters.
     */
    val parameters = params ?: HashMap()

    companion object {
        // Fixed so serialized events stay readable after class changes; changing it breaks
        // deserialization of stored events.
        private const val serialVersionUID = -7806440382743754631L
    }

    /**
     * Records event.
     *
     * @see [Analytics.track]
     */
    fun track() {
        // No-op when the Analytics instance is unavailable.
        Analytics.getInstanceOrReport()?.track(this)
    }
}
