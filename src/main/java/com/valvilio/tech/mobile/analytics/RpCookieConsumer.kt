package com.valvilio.tech.mobile.analytics

import java.net.HttpCookie

/**
 * The SDK will use lambda function.
 */
@Deprecated("The SDK will use lambda function.")
interface RpCookieConsumer {
    /**
     * Returns the rp cookie from the cache.
     *
     * @param value The required [HttpCookie] object.
     */
    fun accept(value: HttpCookie)
}
