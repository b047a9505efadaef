/*
 * Returns the tracking endpoint from the app's manifest meta-data, or a fixed default URL when
 * that entry is empty or missing.
 */
package analytics

import android.content.Context

object EndpointResolver {

    fun getEndpoint(context: Context): String {
        val tracksApiEndpoint = MetadataReader(context).getRatEndpoint()

        return tracksApiEndpoint.ifEmpty {
            "https://tracking.sample.example/"
        }
    }
}
