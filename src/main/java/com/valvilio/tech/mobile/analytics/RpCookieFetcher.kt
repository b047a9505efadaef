package com.valvilio.tech.mobile.analytics

import android.content.Context

import java.net.HttpCookie

/**
 * RpCookieFetcher is a helper class which fetches an rp cookie.
 */
abstract class RpCookieFetcher {

    /**
     * Fetch rp cookie from the cookie store.
     *
     * @param callback Use to pass the rp cookie once its been fetched from the rpCookieCache.
     * @param fetchError Use to pass any exception that could arise when fetching an rp cookie.
     */
    abstract fun getRpCookie(
        callback: (HttpCookie?) -> Unit,
        fetchError: ((Exception) -> Unit)?
    )

    /**
     * Lets the SDK reach the store that keeps the rp cookie in SharedPreferences.
     */
    internal abstract fun getCookieStore(): RpCookieStore

    companion object {

        /**
         * Get the singleton instance of RpCookieFetcher.
         *
         * @param context The application context used to access the cookie store.
         * @param url Base Url of the analytics endpoint.
         */
        fun getInstance(context: Context, url: String): RpCookieFetcher {
            // Delegates to RealRpCookieFetcher, which controls whether one shared instance exists.
            return RealRpCookieFetcher.getInstance(context, url)
        }
    }
}
