package r10.one.auth

import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.idtoken.IDToken
import r10.one.auth.idtoken.StandardClaim
import r10.one.auth.telemetry.TelemetryTracer

/**
 * Represents the current state of user authentication inside the SDK
 *
 * @property [request] The [SessionRequest] associated with the session
 * @property [idToken] The Jwt ID Token of the current session
 * @property [currentEphemeralKey] The key pair used to sign proofs of access/possession
 * @property [valid] Flag that indicates if the session is valid
 *
 */
public interface Session {
    /**
     * The request the session was created from.
     */
    public val request: SessionRequest
    /**
     * Source of the claims read by lastMediatedAt.
     */
    public val idToken: IDToken
    /**
     * May be null, in which case no key is available to sign proofs.
     */
    public val currentEphemeralKey: Ed25519Signer?
    public val valid: Boolean
    /**
     * Marked internal to the SDK although it is public on the interface.
     */
    @InternalIdSdkApi
    public val telemetryTracer: TelemetryTracer


    /**
     * May return null instead of a response.
     */
    public suspend fun artifacts(request: ArtifactRequest): ArtifactResponse

    /**
     * Logs out the user and invalidates all derived credentials
     */
    public suspend fun logout()

    /**
     * Invalidates all derived credentials locally
     */
    public suspend fun invalidate()

    /**
     * Indicates if current valid session has been revoked
     */
    public val revoked: Boolean
    /**
     * - Returns: The issued-at claim of the ID token as a unix timestamp (seconds), or `null`
     * if the claim is missing or not a numeric string
     */
    public val lastMediatedAt: Long? get() = idToken.claims[StandardClaim.ISSUED_AT.toString()]
        .let { it as? String }
        ?.toLongOrNull()

    /**
     * Checks whether the present date has at least the given amount of seconds
     * left before the session has expired
     *
     * - Parameter seconds: The amount of seconds to check if exists
     * - Returns: If there are at least the given amount of seconds left before the session has
     * expired
     */
    public fun hasSecondsLeft(seconds: Long): Boolean

    /**
     * Runs refresh in background
     */
    public fun refreshInBackground()

    /**
     * Calculates the percentage of a given [Session].
     *
     * - Parameter percentage: The percentage of validity to validate (0.7 for 70%)
     * - Returns: If more than `current percentage remaining` of the token validity is left until
     * expired
     */
    public fun hasTtlPercentageLeft(percentage: Double): Boolean
    /**
     * Refreshes [Session] with mediation
     */
    public suspend fun refresh()
}
