/*
 * Single shared fetcher for the Rz cookie. Because it is an object, its request and descriptor are
 * built once for the whole program. fetch sends that request and converts the returned model into
 * a cookie, throwing when the response holds none.
 */
package r10.one.auth.fetchers

import kotlinx.serialization.serializer
import r10.one.auth.Cookie
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.Session
import r10.one.auth.artifacts
import r10.one.auth.rzCookieModel
import r10.one.auth.rzCookie
import r10.one.auth.toCookieWithTtl

/**
 * A [CookieFetcher] that fetches RZ-cookies.
 */
public object RzCookieFetcher : CookieFetcher {

    /**
     * The default naming gives the unique name "cookies.rz" and the humanized name "Rz cookie".
     */
    override val descriptor: CookieDescriptor = describeCookie(cookieName = "Rz")

    private val artifactRequest = artifacts {
        val specification = rzCookie()
        // Falls back to the Boolean serializer when the specification has none.
        add(specification.serializer ?: serializer<Boolean>(), specification)
    }

    override suspend fun fetch(session: Session): Cookie {
        return session.artifacts(artifactRequest)
            .rzCookieModel
            ?.toCookieWithTtl(RZ_COOKIE_STALE_AFTER_SECONDS)
            ?: throw InvalidServerResponseError(
                ErrorCode.IDSR0012,
                "Expected an Rz cookie artifact but it was not returned"
            )
    }

    /**
     * A getter that returns 3600 on every read, so each cookie gets a one-hour lifetime.
     */
    private val RZ_COOKIE_STALE_AFTER_SECONDS: Long
        get() = 3600L

}
