package com.valvilio.tech.mobile.analytics

import java.net.HttpCookie

/**
 * A plain copy of an [HttpCookie] that Gson can write and read (HttpCookie's own fields cannot be
 * reached by reflection from Android S on).
 */
internal class InternalCookie(
    val name: String,
    val value: String?,
    val domain: String?,
    val path: String?,
    val maxAge: Long,
    val secure: Boolean,
    val httpOnly: Boolean,
    val version: Int
) {
    /**
     * Copies every field that toHttpCookie restores, so a round trip keeps the cookie.
     */
    constructor(cookie: HttpCookie) : this(
        cookie.name, cookie.value, cookie.domain, cookie.path, cookie.maxAge, cookie.secure,
        cookie.isHttpOnly, cookie.version
    )

    /**
     * HttpCookie's constructor takes only name and value; the rest is set afterwards.
     */
    fun toHttpCookie(): HttpCookie = HttpCookie(name, value).also {
        it.domain = domain
        it.path = path
        it.maxAge = maxAge
        it.secure = secure
        it.isHttpOnly = httpOnly
        it.version = version
    }
}
