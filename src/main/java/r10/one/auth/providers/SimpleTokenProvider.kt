/*
 * Token provider built on SimpleArtifactProvider that exposes the given fetcher's own token
 * descriptor as its descriptor.
 */
package r10.one.auth.providers

import r10.one.auth.Token
import r10.one.auth.fetchers.TokenDescriptor
import r10.one.auth.fetchers.TokenFetcher
import r10.one.auth.session.SessionProvider

public class SimpleTokenProvider(
    sessionProvider: SessionProvider,
    fetcher: TokenFetcher
) : SimpleArtifactProvider<Token, TokenFetcher>(sessionProvider, fetcher), TokenProvider {

    override val descriptor: TokenDescriptor = fetcher.descriptor
}
