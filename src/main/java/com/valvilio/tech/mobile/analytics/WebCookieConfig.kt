package com.valvilio.tech.mobile.analytics

/**
 * Configuration of the tracking cookie that is set for web views.
 */
interface WebCookieConfig {
    /**
     * May be null when no domain is configured.
     */
    fun domainForTrackingCookie(): String?
}
