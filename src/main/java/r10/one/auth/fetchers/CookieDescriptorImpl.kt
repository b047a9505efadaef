/*
 * Plain data holder for the three names of a cookie descriptor, so equality compares all three.
 */
package r10.one.auth.fetchers

internal data class CookieDescriptorImpl(
    override val cookieName: String,

    override val uniqueName: String,

    override val humanizedName: String
) : CookieDescriptor
