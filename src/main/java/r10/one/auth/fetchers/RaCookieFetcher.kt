/*
 * Fetches the Ra cookie for one service id. Each instance builds its request and descriptor from
 * that id once, so the unique name differs per service. fetch sends the prebuilt request and turns
 * the returned model into a cookie with a fixed lifetime. It throws an InvalidServerResponseError
 * when the response carries no Ra cookie model.
 */
package r10.one.auth.fetchers

import r10.one.auth.Cookie
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.RaCookieConfiguration
import r10.one.auth.Session
import r10.one.auth.artifacts
import r10.one.auth.raCookieModel
import r10.one.auth.raCookie
import r10.one.auth.toCookieWithTtl

/**
 * A [CookieFetcher] that fetches RA-cookies.
 */
public class RaCookieFetcher(
    private val serviceId: String,
) : CookieFetcher {

    override val descriptor: CookieDescriptor = describeCookie(
        cookieName = "Ra",
        uniqueName = "cookies.ra[sid=${serviceId}]",
        humanizedName = "Ra cookie for $serviceId"
    )

    private val artifactRequest = artifacts {
        val specification = raCookie {
            service = serviceId
        }
        // Falls back to the configuration's own serializer when the specification has none.
        add(specification.serializer ?: RaCookieConfiguration.serializer(), specification)
    }

    override suspend fun fetch(session: Session): Cookie {
        return session.artifacts(artifactRequest)
            .raCookieModel
            ?.toCookieWithTtl(RA_COOKIE_TTL_SECONDS)
            ?: throw InvalidServerResponseError(
                ErrorCode.IDSR0011,
                "Expected an Ra cookie artifact but it was not returned"
            )
    }

    private companion object {
        /**
         * 600 seconds, so every Ra cookie this fetcher returns gets a ten-minute lifetime from
         * toCookieWithTtl.
         */
        const val RA_COOKIE_TTL_SECONDS = 600L
    }
}
