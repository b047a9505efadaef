package com.valvilio.tech.mobile.analytics

import android.net.Uri
import android.webkit.CookieManager

/**
 * Manages the uid tracking cookie for the domain of the current cookie configuration.
 */
internal class WebCookieManager(private val cookieManager: CookieManager =
    CookieManager.getInstance()
) {
    // Sets the uid cookie for the configured domain, replacing the old one when the domain changes.
    fun updateUidCookie(
        newConfig: WebCookieConfig?,
        deviceId: String?,
        advertisingId: String?
    ) {
        // Without a device id no cookie is written and the stored configuration is left unchanged,
        // even if a new one was passed.
        if (null == deviceId) { return }
        val ckp: String = deviceId
        // A missing or empty advertising id is replaced by the all-zero placeholder so the cookie
        // value always has both parts.
        val cka: String = if (advertisingId.isNullOrEmpty()) {
            DEFAULT_CKA
        } else advertisingId

        if (null != newConfig) {
            // ensures the old tracking cookie is removed after the domain changed
            val oldDomain: String? = cookieConfig.domainForTrackingCookie()
            val newDomain: String? = newConfig.domainForTrackingCookie()
            // The old cookie is removed when the domain changes or when the new config has no
            // domain, so a stale id never stays on a domain that is no longer configured.
            if (newDomain.isNullOrEmpty() || newDomain != oldDomain) {
                removeUidCookie(oldDomain)
            }
            cookieConfig = newConfig
        }
        val domain: String? = cookieConfig.domainForTrackingCookie()
        if (!domain.isNullOrEmpty()) {
            setUidCookie(domain, ckp, cka)
        }
    }

    // setup uid in cookie via setting the string.
    fun setUidCookie(domain: String?, ckp: String?, cka: String?) {
        if (domain.isNullOrEmpty() || ckp == null || cka == null) { return }
        // For example ckp "d1" and cka "a1" give "rat_uid=d1;a_uid=a1", which is URI-encoded so
        // the ';' and '=' stay inside the single ra_uid value.
        val strValue = COOKIE_FORMAT.format(ckp, cka)
        cookieManager.setCookie(domain,"$COOKIE_KEY=${Uri.encode(strValue)}")
        // flush writes the cookie store to persistent storage right away rather than at some later
        // point.
        cookieManager.flush()
    }

    // remove uid cookie via settings max-age=0 to expire the cookie.
    fun removeUidCookie(domain: String?) {
        if (domain.isNullOrEmpty()) { return }
        // Cookies must be accepted for the expiring cookie to be stored at all.
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(domain,"$COOKIE_KEY=;max-age=0")
        cookieManager.flush()
    }
    // current cookie configuration.
    var cookieConfig: WebCookieConfig = DEFAULT

    internal companion object {
        internal const val DEFAULT_CKA = "00000000-0000-0000-0000-000000000000"
        private const val COOKIE_KEY = "ra_uid"
        internal const val COOKIE_FORMAT = "rat_uid=%s;a_uid=%s"

        internal val DEFAULT: WebCookieConfig = object : WebCookieConfig {
            override fun domainForTrackingCookie() = ".tracking.example"
        }
    }
}
