package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Allows downstream SDKs to define the RAT backend their users are sending data to.
 * The string must be the base url of the RAT backend.
 */
internal class AppRatBackend(context: Context) {

    /**
     * Read once when the object is built; metaData may be null when the manifest declares none.
     */
    private val metadata =
        Util.applicationInfo(context).metaData

    fun ratEndpoint(): String {
        // Returns an empty string when the key is absent, which the caller treats as unset.
        return metadata?.getString("com.valvilio.tech.mobile.analytics.RATEndpoint", "") ?: ""
    }
}
