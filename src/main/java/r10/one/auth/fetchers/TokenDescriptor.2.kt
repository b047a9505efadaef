package r10.one.auth.fetchers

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
