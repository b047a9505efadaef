/*
 * Narrows an artifact fetcher to cookies and requires a cookie-specific descriptor.
 */
package r10.one.auth.fetchers

import r10.one.auth.Cookie

public interface CookieFetcher : ArtifactFetcher<Cookie> {

    override val descriptor: CookieDescriptor
}
