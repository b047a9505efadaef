package r10.one.auth.providers

import r10.one.auth.Token
import r10.one.auth.fetchers.TokenDescriptor
import r10.one.auth.fetchers.TokenFetcher

/**
 * Constructs a provider for tokens.
 * @param options An object defining provider options.
 */
class FreshTokenProvider internal constructor(options: FreshArtifactOptions<Token, TokenFetcher>) :
    FreshArtifactProvider<Token, TokenFetcher>(options), TokenProvider {

    /**
     * Narrows the descriptor type by taking the same fetcher that the base class receives through
     * options.
     */
    override val descriptor: TokenDescriptor = options.fetcher.descriptor
}
