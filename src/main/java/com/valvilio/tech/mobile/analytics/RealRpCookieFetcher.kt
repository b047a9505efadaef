package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Real implementation of [RpCookieFetcher]. Loads the rp cookie from the network if not found in
 * the default cookie store.
 *
 * @param[context] An instance of the application [Context].
 * @param[url] The url to load the rp cookie if not found in the cookie store.
 * @param[client] An optional [RatHttpClient] instance for loading the cookie in case it's not
 * found in the cookie store.
 * @param[cookieManager] An optional [RpCookieManager] instance.
 * @param[coroutineContext] The CoroutineContext to launch the coroutine.
 */
internal class RealRpCookieFetcher(
        context: Context,
        private val url: String,
        client: RatHttpClient? = null,
        private val cookieManager: RpCookieManager = RpCookieManager(url, context),
        private var coroutineContext: CoroutineContext = Dispatchers.IO
) : RpCookieFetcher() {

    /**
     * One fetcher is cached per process and replaced whenever a different url is requested, so
     * callers alternating urls rebuild it each time.
     */
    companion object {
        private var instance: RealRpCookieFetcher? = null

        fun getInstance(context: Context, url: String): RpCookieFetcher {
            if (instance?.url != url) {
                instance = RealRpCookieFetcher(context, url)
            }
            return instance as RealRpCookieFetcher
        }
    }

    private var client: RatHttpClient

    init {
        // Installing the manager as the process-wide default is what lets getRpCookieFromStore
        // find cookies set by the HTTP client's responses.
        CookieHandler.setDefault(cookieManager)
        // Without an injected client, a 10000 ms timeout is used for the cookie request.
        this.client = client ?: RatHttpClient.create(url, true, 10000)
    }

    override fun getRpCookie(callback: (HttpCookie?) -> Unit, fetchError: ((Exception) -> Unit)?) {
        // The store lookup and any network load run off the caller's thread, so callbacks arrive
        // on a coroutine of this context.
        CoroutineScope(coroutineContext).launch {
            val rpCookie = getRpCookieFromStore()
            if (rpCookie == null) {
                // Only a missing rp cookie triggers a network request; an existing one is returned
                // without refreshing.
                loadRpCookieFromRat(callback, fetchError)
            } else {
                callback(rpCookie)
            }
        }
    }

    override fun getCookieStore(): RpCookieStore {
        return cookieManager.cookieStore as RpCookieStore
    }

    private fun loadRpCookieFromRat(
            callback: (HttpCookie?) -> Unit,
            fetchError: ((Exception) -> Unit)?
    ) {
        // Load rp cookie from rat
        client.get({
            // The response body is ignored; the cookie is re-read from the store, so this may
            // still pass null if the server set no rp cookie.
            callback(getRpCookieFromStore())
        }, { exception ->
            AnalyticsLogger().debug("Rp cookie loading failed", exception)
            fetchError?.invoke(exception)
        })
    }

    internal fun getRpCookieFromStore(): HttpCookie? {
        val cookieStore = CookieHandler.getDefault()
        // If another component replaced the default handler with a non-CookieManager, no cookie is
        // found.
        return if (cookieStore !is CookieManager) {
            null
        } else {
            try {
                val cookies = cookieStore.cookieStore.get(URI.create(url))

                // Find the rp cookie from the cookie store
                val rpCookie = cookies.firstOrNull { it.name.equals("rp", true) }

                // return the rp cookie
                rpCookie
            } catch (e: IllegalArgumentException) {
                // A malformed url is reported to the error callback and treated as no cookie
                // rather than thrown.
                AnalyticsLogger().debug("Failed to create URI from the given url", e)
                RealAnalyticsManager.errorCallback?.invoke(
                        AnalyticsException(
                                "Failed to create URI" +
                                        " from the given url",
                                e
                        )
                )
                null
            }
        }
    }
}
