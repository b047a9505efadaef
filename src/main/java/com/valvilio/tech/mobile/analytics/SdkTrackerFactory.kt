package com.valvilio.tech.mobile.analytics

import android.content.Context
import analytics.EndpointResolver
import analytics.RatTrackerFactory
import analytics.Tracker
import analytics.TrackerFactory
import utils.PreferenceStore

/**
 * @hide
 */
class SdkTrackerFactory : TrackerFactory {
    override fun createTracker(context: Context): Tracker {
        // The resolved endpoint is stored under a package-scoped key before the tracker is built,
        // so the persisted value matches the one the tracker uses.
        val endpoint = EndpointResolver.getEndpoint(context)

        PreferenceStore.save(
            context,
            "${context.packageName}.sdk.endpoint",
            "default_endpoint",
            endpoint
        )
        return RatTrackerFactory.create(
            context,
            endpoint
        )
    }
}
