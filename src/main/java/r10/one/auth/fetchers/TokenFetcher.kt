package r10.one.auth.fetchers

import r10.one.auth.Token

/**
 * A [fetcher][ArtifactFetcher] that can return a [Token]
 */
interface TokenFetcher : ArtifactFetcher<Token> {
    /**
     * Names, audiences and purpose of the token this fetcher returns.
     */
    override val descriptor: TokenDescriptor
}
