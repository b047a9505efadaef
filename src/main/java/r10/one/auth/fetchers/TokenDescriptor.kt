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

// Generates a descriptor
/**
 * Create a token descriptor with a [uniqueName]
 *
 * @param uniqueName the unique name identifying the token.
 * @param humanizedName  the humanized name for the token.
 * @param audiences a set of audiences for this token.
 * @param purpose the purpose of the token.
 * @return a descriptor for the token.
 */
fun describeToken(
    uniqueName: String,
    humanizedName: String,
    audiences: Set<String>,
    purpose: TokenPurpose
): TokenDescriptor = TokenDescriptorImpl(uniqueName, humanizedName, audiences, purpose)
