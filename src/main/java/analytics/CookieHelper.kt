/*
 * Writes, replaces and expires a WebView cookie that carries two user identifiers, using the
 * platform CookieManager. The value "rat_uid=<ra>;a_uid=<analytics>" is URI-encoded and stored
 * under the ra_uid key for the domain of the current domain provider. When a new provider with a
 * different domain arrives, the cookie on the old domain is expired before the provider is
 * replaced. Each write is followed by flush().
 */
package analytics

import android.net.Uri
import android.webkit.CookieManager

class CookieHelper(
    private val cookieManager: CookieManager = CookieManager.getInstance()
) {

    /**
     * Starts as the built-in provider until updateUidCookie is given a non-null one.
     */
    private var domainProvider: CookieDomainProvider = defaultDomainProvider

    /**
     * Does nothing for an empty URL or a null identifier. Encoding escapes the ';' and '=' in the
     * formatted value, so the whole pair is stored as a single cookie value.
     */
    fun setUidCookie(cookieUrl: String?, raUid: String?, analyticsUid: String?) {
        if (cookieUrl.isNullOrEmpty() || raUid == null || analyticsUid == null) return

        val cookieStr = java.lang.String.format(COOKIE_VALUE_FORMAT, raUid, analyticsUid)
        val encodedCookie = Uri.encode(cookieStr)
        cookieManager.setCookie(cookieUrl, "$COOKIE_KEY=$encodedCookie")

        cookieManager.flush()
    }

    /**
     * Expires the cookie by writing an empty value with max-age=0. Cookie acceptance is enabled
     * first so that the write takes effect.
     */
    fun clearUidCookie(cookieUrl: String?) {
        if (cookieUrl.isNullOrEmpty()) return
        cookieManager.apply {
            setAcceptCookie(true)
            setCookie(cookieUrl, "$COOKIE_KEY=;max-age=0")
            flush()
        }
    }

    fun getDomainProvider() = domainProvider

    /**
     * A null raUid skips everything, including any domain switch. A null or empty analyticsUid is
     * replaced with ZERO_UID.
     */
    fun updateUidCookie(domainProvider: CookieDomainProvider?, raUid: String?, analyticsUid: String?) {
        if (raUid == null) return
        val analyticsUidValue = if (analyticsUid.isNullOrEmpty()) ZERO_UID else analyticsUid

        domainProvider?.let {
            val previousDomain = this.domainProvider.getDomain()
            val currentDomain = it.getDomain()

            // Example: the old domain is ".sample.example" and the new one is ".other.example", so
            // the old cookie is expired and the new provider is adopted. When the new domain is
            // the same, the cookie is simply overwritten.
            if (currentDomain.isNullOrEmpty() || currentDomain != previousDomain) {
                clearUidCookie(previousDomain)
            }

            this.domainProvider = it
        }

        val cookieUrl: String? = this.domainProvider.getDomain()

        if (!cookieUrl.isNullOrEmpty()) {
            setUidCookie(cookieUrl, raUid, analyticsUidValue)
        }
    }

    companion object {
        private const val COOKIE_KEY = "ra_uid"
        private const val COOKIE_VALUE_FORMAT = "rat_uid=%s;a_uid=%s"
        private const val ZERO_UID = "00000000-0000-0000-0000-000000000000"

        private val defaultDomainProvider: CookieDomainProvider = object : CookieDomainProvider {
            override fun getDomain() = ".sample.example"
        }
    }
}
