// TEMPORARY bridge, not a stand-in: the analytics part (issue 7) is built at the same time in
// another branch; this keeps the push SDK compiling until it lands, with the member push reaches
// in that branch's form. Delete this file when merging analytics (src/main/java/com/valvilio/tech/
// mobile/analytics/AnalyticsManager.kt replaces it).
package com.valvilio.tech.mobile.analytics

import analytics.Analytics
import java.net.HttpCookie

abstract class AnalyticsManager : Analytics() {
    abstract fun getRpCookie(callback: (value: HttpCookie?) -> Unit, fetchError: ((exception: Exception?) -> Unit)?)
}
