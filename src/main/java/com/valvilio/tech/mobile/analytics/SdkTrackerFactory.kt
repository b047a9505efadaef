/*
 * Builds the SDK tracker from the endpoint in app meta-data, first saving that endpoint to
 * preferences under a package-prefixed key.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil

/**
 * @hide
 */
class SdkTrackerFactory : TrackerFactory {
    override fun createTracker(context: Context): Tracker {
        val endpoint = AppMetaDataUtil.getEndpoint(context)

        PreferencesUtil.putString(
            context,
            "${context.packageName}.sdk.endpoint",
            "default_endpoint",
            endpoint
        )
        return SdkTracker.initialize(
            context,
            endpoint
        )
    }
}
