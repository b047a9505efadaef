package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Builds a [Tracker]; the factories are named in the analytics.properties resource.
 */
interface TrackerFactory {
    /**
     * Returns a Tracker, not an InternalTracker, so any implementation fits.
     */
    fun createTracker(context: Context): Tracker
}
