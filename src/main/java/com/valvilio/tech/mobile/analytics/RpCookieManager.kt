/*
 * Creates a CookieManager that accepts cookies only from their original server and keeps them in
 * an RpCookieStore. That store wraps the default handler's store if it is a CookieManager,
 * otherwise a new one.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

internal class RpCookieManager(
    baseUrl: String,
    context: Context,
    cookieHandler: CookieHandler? = CookieHandler.getDefault()
) : CookieManager(
    RpCookieStore(
        when (cookieHandler) {
            is CookieManager -> cookieHandler.cookieStore
            else -> CookieManager().cookieStore
        },
        baseUrl,
        context
    ), CookiePolicy.ACCEPT_ORIGINAL_SERVER
)
