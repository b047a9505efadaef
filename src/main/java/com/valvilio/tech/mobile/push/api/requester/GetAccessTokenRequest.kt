package com.valvilio.tech.mobile.push.api.requester

/**
 * The token call: the requester sends its exchange token as the Authorization header, and the
 * answer carries the access token for the member type in the path.
 */
internal class GetAccessTokenRequest(api: TokenRequester) : TokenBaseRequest(api) {
    init {
        // E.g. a pathSegment of "x" gives the path "pnp/x/token".
        setUrlPath("pnp/${api.memberType.pathSegment}/token")
    }
}
