/*
 * Narrows ArtifactProvider of Token so its descriptor is a TokenDescriptor.
 */
package r10.one.auth.providers

import r10.one.auth.Token
import r10.one.auth.fetchers.TokenDescriptor

public interface TokenProvider : ArtifactProvider<Token> {
    override val descriptor: TokenDescriptor
}
