/*
 * Holds resolved RAE settings from ConfigurationBuilder.build. Only expiry may be null.
 */
package r10.one.auth.rae

import android.net.Uri

public data class Configuration(
    val baseUrl: Uri,
    val service: String,
    val scope: Set<String>,
    val expiry: Expiration?,
    val audience: String
)
