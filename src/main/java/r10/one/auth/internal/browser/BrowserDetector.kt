/*
 * Finds installed generic browsers by resolving an https VIEW intent, keeping browsable,
 * host-unrestricted https handlers, removing duplicate packages, and describing each with its
 * version and Custom Tabs support. The sequence is lazy, so getBest stops after the first match.
 */
package r10.one.auth.internal.browser

import android.content.Intent
import android.content.pm.PackageManager
import kotlin.sequences.Sequence

class BrowserDetector(private val pm: PackageManager) {

    fun all(): Sequence<BrowserDescriptor> =
        pm.queryIntentActivities(
            WEB_INTENT,
            PackageManager.GET_RESOLVED_FILTER or PackageManager.MATCH_DEFAULT_ONLY
        )
            .asSequence()
            .filter {
                // Keep generic browsers: VIEW + BROWSABLE, no host restriction, handles https
                it.filter.run {
                    hasAction(Intent.ACTION_VIEW) &&
                        hasCategory(Intent.CATEGORY_BROWSABLE) &&
                        authoritiesIterator() == null &&
                        schemesIterator()?.asSequence()?.firstOrNull { scheme -> scheme == "https" } != null
                }
            }
            .map { it.activityInfo.packageName }
            .distinct()
            .mapNotNull {
                try {
                    pm.getPackageInfo(it, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package uninstalled between the query and this lookup is skipped rather
                    // than failing the whole sequence.
                    null
                }
            }
            .map {
                BrowserDescriptor(
                    it.packageName,
                    it.versionName,
                    customTabsAvailable(pm, it.packageName)
                )
            }


    /**
     * Returns the first qualifying browser in the query's resolution order, or null when none
     * qualifies.
     */
    fun getBest(): BrowserDescriptor? = all().firstOrNull()
}
