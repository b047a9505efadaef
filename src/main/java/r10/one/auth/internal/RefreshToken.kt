package r10.one.auth.internal

import kotlinx.serialization.json.JsonElement

import r10.one.auth.ArtifactRequest
import r10.one.auth.ArtifactResponse
import r10.one.auth.Token
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.artifacts
import r10.one.auth.token

/**
 * Mutable default request that asks for a refresh token with a "365d" lifetime; reassigning it
 * changes what internalRefreshTokenRequest returns.
 */
@InternalIdSdkApi
var internalRefreshTokenRequestTtl: ArtifactRequest = artifacts {
    RefreshTokenConfiguration("365d").addToRequest(REFRESH)
}

/**
 * A getter rather than a copy, so every read sees the current value of
 * internalRefreshTokenRequestTtl.
 */
@PublishedApi
@InternalIdSdkApi
internal val internalRefreshTokenRequest: ArtifactRequest
    get() = internalRefreshTokenRequestTtl

/**
 * Creates an artifact request for a refresh token with the given time to live.
 *
 * @param maxAge Time to live for the new refresh token
 */
@InternalIdSdkApi
fun internalRefreshTokenRequestTtl(maxAge: String) =
    artifacts {
        RefreshTokenConfiguration(maxAge).addToRequest(REFRESH)
    }

/**
 * Null when the response holds no REFRESH artifact.
 */
internal val ArtifactResponse.refreshToken: Token?
    get() = artifacts.catchingNotFound {
        TokenResponseModel.serializer().fromJson(artifacts[REFRESH] as JsonElement)
            .token
    }

/**
 * The key under which the refresh token is both requested and read back.
 */
private const val REFRESH = "token::refresh"
