package r10.one.auth.fetchers

/** A simple descriptor. */
internal data class TokenDescriptorImpl(
    override val uniqueName: String,
    override val humanizedName: String,
    override val audiences: Set<String>,
    override val purpose: TokenPurpose
) : TokenDescriptor
