/*
 * Wraps an optional Location and gives its coordinates, accuracy, time and speed, each falling
 * back to -1 in its own type when no location is set.
 */
package com.valvilio.tech.mobile.analytics

import android.location.Location

class GeoLocationInfo {

    companion object {
        private const val INVALID = -1
    }

    var location: Location? = null

    /**
     * These types are nullable, but the -1 fallback means the getters never return null.
     */
    val latitude: Double?
        get() = location?.latitude ?: INVALID.toDouble()

    val longitude: Double?
        get() = location?.longitude ?: INVALID.toDouble()

    val altitude: Double?
        get() = location?.altitude ?: INVALID.toDouble()

    val accuracy: Float?
        get() = location?.accuracy ?: INVALID.toFloat()

    val timestamp: Long?
        get() = location?.time ?: INVALID.toLong()

    val speed: Float?
        get() = location?.speed ?: INVALID.toFloat()
}
