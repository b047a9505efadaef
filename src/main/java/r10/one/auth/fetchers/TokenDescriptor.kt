package r10.one.auth.fetchers

import r10.one.auth.Token

/**
 * Describes a token artifact with the audiences and purpose that decide where it is sent.
 */
public interface TokenDescriptor : ArtifactDescriptor<Token> {
    /** Audiences the token can be used for. */
    public val audiences: Set<String>

    /**
     *  The token purpose. This hints to how a token intended to be used and affects what what token
     *  to send where.
     */
    public val purpose: TokenPurpose
}
