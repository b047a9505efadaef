/*
 * Reads the tracking endpoint from the app's manifest meta-data, and returns an empty string when
 * there is no meta-data bundle or no such key.
 */
package analytics

import android.content.Context

class MetadataReader(context: Context) {

    /**
     * The bundle is read once, when the reader is created.
     */
    private val metaData = AppHelper.getApplicationInfo(context).metaData

    fun getRatEndpoint(): String {
        return metaData?.getString(
            "com.valvilio.tech.mobile.analytics.RATEndpoint",
            "") ?: ""
    }
}
