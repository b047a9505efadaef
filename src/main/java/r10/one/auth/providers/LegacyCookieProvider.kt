package r10.one.auth.providers

import r10.one.auth.Cookie
import r10.one.auth.session.SessionMediationOptions

/**
 * Cookie access by service id, where each active service id has its own ra cookie and rz stands
 * apart.
 */
interface LegacyCookieProvider {

    /**
     * Null when no rz cookie is held; the suspending rz waits for one instead.
     */
    val rz: Cookie?

    /**
     * A collection of active service ids.
     */
    val serviceIds: Set<String>

    /**
     * All cookies associated with active service ids.
     */
    val validRa: Map<String, Cookie>

    /**
     * Suspends until a cookie associated with provided `serviceId` is available.
     * @param mediation MediationOptions providing the account and mode.
     * @return Result containing the cookie or the failure.
     */
    suspend fun ra(serviceId: String, mediation: SessionMediationOptions): Result<Cookie>?

    /**
     * Suspends until the rz cookie is available.
     * @param mediation MediationOptions providing the account and mode.
     * @return Result containing the cookie or the failure.
     */
    suspend fun rz(mediation: SessionMediationOptions): Result<Cookie>

    /**
     * Suspends until all cookies associated with active service ids are available.
     * @param mediation MediationOptions providing the account and mode.
     * @return A map of results per service id.
     */
    suspend fun allRa(mediation: SessionMediationOptions): Map<String, Result<Cookie>>
}
