package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Used to resolve RAT endpoint from host app's manifest.
 */
internal object AppMetaDataUtil {

    /**
     * @param context The context to try and create the url from
     * @return The valid RAT backend URL, or the default one when none is configured.
     */
    fun getEndpoint(context: Context): String {
        // An empty value from the manifest means no endpoint is configured, so the default URL is
        // used instead.
        return AppRatBackend(context).ratEndpoint()
            .let { url ->
                if (url.isEmpty()) {
                    "https://analytics.example/"
                } else {
                    url
                }
            }
    }
}
