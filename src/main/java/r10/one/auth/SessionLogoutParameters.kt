package r10.one.auth

import tb.C_2

internal class SessionLogoutParameters(
    private val impl: SessionImpl
): (C_2) -> Unit {
    /**
     * Revokes the session's refresh token on behalf of this client.
     */
    override fun invoke(parameters: C_2) {
        parameters.f("token", impl.refreshToken.value)
        parameters.f("token_type_hint", "central_refresh_token")
        parameters.f("client_id", impl.clientId)
    }

}
