/*
 * Hands out provider factories for session artifacts, all tied to the one SessionProvider held
 * here. Each Bound* inner class keeps a fetcher, and its provider() builds a provider that also
 * receives the outer sessionProvider. The cookie and exchange-token paths do this directly. Access
 * tokens go through BoundAsyncFetcher: the audience fetcher arrives as an Awaitable, and
 * provider() maps it through the BoundTokenFetcher constructor into an Awaitable provider.
 */
package r10.one.auth.providers

import android.net.Uri
import io.ktor.client.HttpClient
import kotlinx.serialization.json.JsonObject
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ExchangeTokenConfigurationBuilder
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.fetchers.CookieFetcher
import r10.one.auth.fetchers.ExchangeTokenFetcher
import r10.one.auth.fetchers.RaCookieFetcher
import r10.one.auth.fetchers.RzCookieFetcher
import r10.one.auth.fetchers.TokenFetcher
import r10.one.auth.fetchers.cat.StandardCatAudienceFetcher
import r10.one.auth.internal.toUri
import r10.one.auth.internal.coroutines.Awaitable
import r10.one.auth.internal.coroutines.prefetchInBackground
import r10.one.auth.internal.coroutines.then
import r10.one.auth.session.SessionProvider

public class SessionProviderArtifacts(
    public val sessionProvider: SessionProvider
) {
    /**
     * Built once per instance around the shared RzCookieFetcher object, but each provider() call
     * still creates a new FreshCookieProvider.
     */
    public val rzCookie: BoundCookieFetcher = BoundCookieFetcher(RzCookieFetcher)

    /**
     * Unlike rzCookie, every call creates a new RaCookieFetcher and binding for the given service
     * id.
     */
    public fun raCookie(serviceId: String): BoundCookieFetcher {
        val fetcher = RaCookieFetcher(serviceId)
        return BoundCookieFetcher(fetcher)
    }

    /**
     * The audience fetcher is created with the session provider's coroutine scope and telemetry
     * tracer. ::BoundTokenFetcher is an inner-class constructor reference, so the resulting
     * providers use this instance's sessionProvider.
     */
    public fun accessToken(
        baseUrl: Uri,
        scope: Set<String> = emptySet(),
        replay: JsonObject? = null,
        httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
    ): BoundAsyncFetcher<TokenFetcher, TokenProvider> = BoundAsyncFetcher(
        ::BoundTokenFetcher,
        StandardCatAudienceFetcher.create(
            baseUrl,
            scope,
            replay,
            sessionProvider.coroutineScope,
            sessionProvider.telemetryTracer,
            httpClient
        )
    )

    /**
     * Converts the string with toUri and passes it to the Uri overload with the same defaults.
     */
    public fun accessToken(
        baseUrl: String,
        scope: Set<String> = emptySet(),
        replay: JsonObject? = null,
        httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
    ): BoundAsyncFetcher<TokenFetcher, TokenProvider> = accessToken(baseUrl.toUri(), scope, replay, httpClient)

    /**
     * Wraps the fetcher in a SimpleTokenProvider rather than the FreshTokenProvider that access
     * tokens use. A null scope is passed through unchanged.
     */
    public fun exchangeToken(audience: String, scope: Set<String>? = null): BoundSimpleTokenFetcher =
        BoundSimpleTokenFetcher(ExchangeTokenFetcher(audience, scope))

    public fun exchangeToken(
        configuration: ExchangeTokenConfigurationBuilder.() -> Unit
    ): BoundSimpleTokenFetcher = BoundSimpleTokenFetcher(ExchangeTokenFetcher(configuration))

    /**
     * Duplicate service ids collapse through toSet, so ("a", "a") gives the same set as ("a").
     */
    public fun legacyCookies(vararg serviceIds: String): LegacyCookieProvider =
        LegacyCookieProviderImpl(sessionProvider, serviceIds.toSet())

    /**
     * This shared shape lets BoundAsyncFetcher take any bound-fetcher constructor.
     */
    public interface BoundFetcher<ProviderT> {
        public fun provider(): ProviderT
    }

    public inner class BoundTokenFetcher @InternalIdSdkApi constructor(
        private val fetcher: TokenFetcher
    ) : BoundFetcher<TokenProvider> {
        override fun provider(): TokenProvider =
            FreshTokenProvider(FreshArtifactOptions(sessionProvider, fetcher))
    }

    public inner class BoundSimpleTokenFetcher @InternalIdSdkApi constructor(
        private val fetcher: TokenFetcher
    ) : BoundFetcher<TokenProvider> {
        override fun provider(): TokenProvider =
            SimpleTokenProvider(sessionProvider, fetcher)
    }

    public inner class BoundCookieFetcher @InternalIdSdkApi constructor(
        private val fetcher: CookieFetcher
    ) : BoundFetcher<CookieProvider> {
        override fun provider(): CookieProvider =
            FreshCookieProvider(FreshArtifactOptions(sessionProvider, fetcher))
    }

    // BoundFetcher subclass factory functions need to be filled from "the outside"
    public inner class BoundAsyncFetcher<FetcherT : Any, ProviderT : Any> @InternalIdSdkApi constructor(
        private val boundFetcherConstructor: (FetcherT) -> BoundFetcher<ProviderT>,
        private val fetcherAwaitable: Awaitable<FetcherT>
    ) {
        /**
         * Each call builds a new chain and wraps it in prefetchInBackground. Once fetcherAwaitable
         * resolves, its fetcher goes through boundFetcherConstructor, and that object's provider()
         * becomes the awaited value.
         */
        public fun provider(): Awaitable<ProviderT> = prefetchInBackground(
            then(fetcherAwaitable) { fetcher -> boundFetcherConstructor(fetcher).provider() }
        )
    }
}
