// TEMPORARY bridge, not a stand-in: the analytics part (issue 7) is built at the same time in
// another branch; this keeps the push SDK compiling until it lands, with the members push reaches
// in that branch's form. Delete this file when merging analytics (src/main/java/analytics/
// Analytics.kt replaces it).
package analytics

abstract class Analytics internal constructor() {
    companion object {
        var instance: Analytics? = null
    }
}
