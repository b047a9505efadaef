package r10.one.auth.internal.openid.tokenrequest

import android.net.Uri

/** Where a token request is sent. */
internal data class TokenEndpointConfiguration(val tokenEndpoint: Uri)

/**
 * A request to the token endpoint: its form parameters, sent on behalf of [clientId].
 */
internal data class TokenRequest(
    val clientId: String,
    val configuration: TokenEndpointConfiguration,
    val requestParameters: MutableMap<String, String>,
)
