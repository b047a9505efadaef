/*
 * Wraps each URI from startIndex on in a Custom Tabs URL bundle: three URIs from index 1 give two
 * bundles, and an index past the end gives none.
 */
package r10.one.auth.internal.browser

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService

internal fun toCustomTabUriBundle(
    uris: Array<out Uri>, startIndex: Int
): List<Bundle> = if (uris.size > startIndex) {
    ArrayList<Bundle>(uris.size - startIndex).apply {
        for (i in startIndex until uris.size) {
            add(Bundle().apply {
                putParcelable(CustomTabsService.KEY_URL, uris[i])
            })
        }
    }
} else {
    emptyList()
}
