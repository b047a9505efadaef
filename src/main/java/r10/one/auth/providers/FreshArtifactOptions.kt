package r10.one.auth.providers

import r10.one.auth.ExpiringArtifact
import r10.one.auth.fetchers.ArtifactFetcher
import r10.one.auth.session.SessionProvider

/**
 * [sessionProvider] used to acquire the user's session (e.g. obtain a token or retrieve a cookie) to send credentials along with fetch requests.
 * [fetcher] used to obtain the artifact.
 * [refreshTtlPercentage] controls the maximum time the provider will use the current artifact in a session before making a new attempt to refresh it.
 * [minSecondsBeforeBlockingRefresh] the minimum time the fetcher should wait before proceeding with a refresh attempt.
 */
data class FreshArtifactOptions<out A : ExpiringArtifact, out F : ArtifactFetcher<A>>(
    val sessionProvider: SessionProvider,
    val fetcher: F,
    val refreshTtlPercentage: Double = 20.0,
    val minSecondsBeforeBlockingRefresh: Long = 60L
) {
}
