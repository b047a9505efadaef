package r10.one.auth.fetchers

import r10.one.auth.Cookie

/**
 * Describes a cookie artifact; adds the cookie's name to the generic descriptor.
 */
public interface CookieDescriptor : ArtifactDescriptor<Cookie> {
    /** The name of the cookie. */
    public val cookieName: String

}
