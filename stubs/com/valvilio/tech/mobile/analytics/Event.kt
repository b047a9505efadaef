// TEMPORARY bridge, not a stand-in: the analytics part (issue 7) is built at the same time in
// another branch; this keeps the push SDK compiling and testable until it lands. Delete this file
// when merging analytics (src/main/java/com/valvilio/tech/mobile/analytics/Event.kt replaces it).
package com.valvilio.tech.mobile.analytics

class Event(val name: String, params: Map<String, Any>?) {
    val parameters = params ?: HashMap()

    fun track() {}
}
