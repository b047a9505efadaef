// TEMPORARY stand-in for issue 7's analytics2.Analytics (src/main/java/analytics2/Analytics.kt), so that
// the eKYC part builds before issue 7 lands; delete this file when it does.
package analytics2

object Analytics {
    fun setAccountId(accountId: Int) {}
    fun setAppId(appId: Int) {}
    fun setSectionCode(sectionCode: String) {}
    fun trackClick(pageName: String, targetElement: String) {}
    fun trackPageView(pageName: String) {}
}
