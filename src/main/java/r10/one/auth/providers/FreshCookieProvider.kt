package r10.one.auth.providers

import r10.one.auth.Cookie
import r10.one.auth.fetchers.CookieDescriptor
import r10.one.auth.fetchers.CookieFetcher

/**
 * Constructs a provider for cookies.
 * @param options An object defining provider options.
 */
class FreshCookieProvider internal constructor(options: FreshArtifactOptions<Cookie, CookieFetcher>) :
    FreshArtifactProvider<Cookie, CookieFetcher>(options), CookieProvider {

    /**
     * Narrows the descriptor type by taking the same fetcher that the base class receives through
     * options.
     */
    override val descriptor: CookieDescriptor = options.fetcher.descriptor
}
