/*
 * Serves a cookie for each configured service id plus one rz cookie, each through a provider built
 * once from the session's artifacts. Properties read the cookies providers currently hold; suspend
 * methods request an artifact under the given mediation options.
 */
package r10.one.auth.providers

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import r10.one.auth.Cookie
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.session.SessionProvider

internal class LegacyCookieProviderImpl(
    sessionProvider: SessionProvider,
    override val serviceIds: Set<String> = emptySet(),
) : LegacyCookieProvider {

    /**
     * Fixed at construction; with no service ids, ra returns null and allRa returns an empty map.
     */
    private val raProviders = serviceIds.associateWith {
        with(sessionProvider.artifacts) { raCookie(it).provider() }
    }
    private val rzProvider = with(sessionProvider.artifacts) { rzCookie.provider() }

    override val rz: Cookie?
        get() = rzProvider.cookie

    override val validRa: Map<String, Cookie>
        get() = raProviders.asSequence()
            .mapNotNull { (key, provider) ->
                provider.cookie?.let {
                    key to it
                }
            }
            .toMap()

    override suspend fun ra(serviceId: String, mediation: SessionMediationOptions): Result<Cookie>? =
        raProviders[serviceId]?.artifact(mediation)

    override suspend fun allRa(mediation: SessionMediationOptions): Map<String, Result<Cookie>> = coroutineScope {
        // Each request runs concurrently in its own async child, and the scope returns only once
        // all of them finish.
        raProviders
            .map { (serviceId, provider) ->
                async {
                    serviceId to provider.artifact(mediation)
                }
            }
            .awaitAll()
            .toMap()
    }

    override suspend fun rz(mediation: SessionMediationOptions): Result<Cookie> =
        rzProvider.artifact(mediation)
}
