/*
 * Fills the logout form with the session's refresh token as "token", the "central_refresh_token"
 * hint, and the client id.
 */
package r10.one.auth

import io.ktor.http.ParametersBuilder

internal class SessionLogoutParameters(
    private val impl: SessionImpl
): (ParametersBuilder) -> Unit {
    override fun invoke(parameters: ParametersBuilder) {
        parameters.append("token", impl.refreshToken.value)
        parameters.append("token_type_hint", "central_refresh_token")
        parameters.append("client_id", impl.clientId)
    }

}
