package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import com.google.gson.Gson

import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * RpCookieStore is a decorator of the default [CookieStore].
 *
 * The purpose of this store is to ensure that rp will always be stored in the default cookie store.
 * Additionally, if the rp cookie has been stored in [SharedPreferences],
 * the cookie will be loaded into the default cookie store
 * when this cookie store is created.
 */
internal open class RpCookieStore(
    private val cookieStore: CookieStore,
    baseUrl: String,
    context: Context
) : CookieStore {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(KEY_COOKIE_STORE, Context.MODE_PRIVATE)

    private val gson: Gson = Gson()
    /**
     * URI.create throws for a malformed baseUrl, so construction fails. The host is null for a URL
     * with no authority.
     */
    private val ratHost: String? = URI.create(baseUrl).host
    /**
     * This flag starts true, so get filters nothing until it is set to false.
     */
    internal var shouldSetRatCookiesGlobally = true

    init {
        // Load rp from SharedPreferences to the CookieStore
        val rpCookie = preferences.getString(KEY_RP_COOKIE, null)
        val rpCookieUrl = preferences.getString(KEY_RP_COOKIE_URL, null)
        // The cookie is reloaded only if both the JSON and its URL were saved.
        if (rpCookie != null && rpCookieUrl != null) {
            try { // Compatibility between versions
                // This branch must match the one in add: from API 31 the JSON is written and read
                // as InternalCookie, and below that as HttpCookie, so JSON saved under one form
                // will not decode as the other.
                val cookie = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    gson.fromJson(rpCookie, InternalCookie::class.java)
                        .toHttpCookie() else gson.fromJson(rpCookie, HttpCookie::class.java)
                cookieStore.add(URI.create(rpCookieUrl), cookie)
            } catch (e: Exception) {
                AnalyticsManager.errorCallback?.invoke(
                    AnalyticsException("Failed to add HTTP Cookie $rpCookie to the store.", e)
                )
            }
        }
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        // Only one rp cookie is kept: each add overwrites both keys, so the next instance reloads
        // the last rp cookie added, with its URI. The name check ignores case, and apply writes to
        // disk asynchronously.
        if (RP_COOKIE_NAME.equals(cookie.name, ignoreCase = true)) {
            preferences.edit().putString(KEY_RP_COOKIE_URL,
                uri.toString()).putString(KEY_RP_COOKIE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) gson.toJson(InternalCookie(cookie))
                else gson.toJson(cookie)).apply()
        }
        // Every cookie, rp or not, is passed on to the wrapped store.
        cookieStore.add(uri, cookie)
    }

    override fun get(uri: URI): MutableList<HttpCookie> {
        val cookies = cookieStore.get(uri)
        // When the flag is false, a request to any host other than baseUrl's host gets the list
        // without rp and rat_v cookies. A request to baseUrl's host still gets every cookie.
        return if (shouldSetRatCookiesGlobally || uri.host == ratHost) cookies else {
            removeRatCookies(cookies)
        }
    }

    override fun getCookies(): MutableList<HttpCookie> {
        return cookieStore.cookies
    }

    override fun getURIs(): MutableList<URI> {
        return cookieStore.urIs
    }

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        if (RP_COOKIE_NAME.equals(cookie.name, ignoreCase = true)) {
            // Removing rp also deletes both saved keys, so the next instance does not bring it
            // back.
            preferences.edit().remove(KEY_RP_COOKIE).remove(KEY_RP_COOKIE_URL).apply()
        }
        return cookieStore.remove(uri, cookie)
    }

    override fun removeAll(): Boolean {
        // This clears every key in the preferences file, not just the rp pair.
        preferences.edit().clear().apply()
        return cookieStore.removeAll()
    }

    private fun removeRatCookies(cookies: MutableList<HttpCookie>): MutableList<HttpCookie> {
        // Filtering copies into a new list and leaves the list from the wrapped store unchanged.
        val cookiesFiltered = mutableListOf<HttpCookie>()
        for (v in cookies) {
            val c = v.name
            if (!RP_COOKIE_NAME.equals(c, ignoreCase = true) &&
                !RATV_COOKIE_NAME.equals(c, ignoreCase = true)) {
                cookiesFiltered.add(v)
            }
        }
        return cookiesFiltered
    }

    companion object {
        /**
         * This is the name of the SharedPreferences file that holds the saved rp cookie JSON and
         * its URI.
         */
        private const val KEY_COOKIE_STORE = "rakuten_analytics_cookie_store"
        const val KEY_RP_COOKIE = "rp_cookie"
        const val KEY_RP_COOKIE_URL = "rp_cookie_URL"
        private const val RATV_COOKIE_NAME = "rat_v"
        private const val RP_COOKIE_NAME = "rp"
    }
}
