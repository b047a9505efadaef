/*
 * Shared helpers: a sample https view intent for finding browsers, and a check of whether a
 * package exposes a Custom Tabs service.
 */
package r10.one.auth.internal.browser

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

internal val WEB_INTENT = Intent(
    Intent.ACTION_VIEW,
    Uri.parse("https://www.example.com")
)

internal fun customTabsAvailable(pm: PackageManager, packageName: String) =
    Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).apply {
        setPackage(packageName)
    }.let { pm.resolveService(it, 0) != null }
