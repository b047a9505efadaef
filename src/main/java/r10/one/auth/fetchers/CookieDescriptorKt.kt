/*
 * Builds cookie descriptors from derived defaults: describeCookie("Session") gives the unique name
 * "cookies.session" and the humanized name "Session cookie".
 */
@file:JvmName("CookieDescriptorKt")

package r10.one.auth.fetchers

public fun describeCookie(
    cookieName: String,
    uniqueName: String = "cookies.${cookieName.lowercase()}",
    humanizedName: String = "$cookieName cookie"
): CookieDescriptor {
    return CookieDescriptorImpl(
        cookieName = cookieName,
        uniqueName = uniqueName,
        humanizedName = humanizedName
    )
}
