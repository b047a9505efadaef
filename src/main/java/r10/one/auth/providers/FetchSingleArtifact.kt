/*
 * Fetches one artifact for a session and wraps it, together with that session, as a valid state.
 */
package r10.one.auth.providers

import r10.one.auth.ExpiringArtifact
import r10.one.auth.Session
import r10.one.auth.fetchers.ArtifactFetcher
import r10.one.auth.providers.FreshArtifactProvider.ArtifactState

internal suspend fun <X : ExpiringArtifact, T : ArtifactFetcher<X>> FreshArtifactProvider<X, T>.fetchSingleArtifact(
    session: Session
): ArtifactState.Valid<X> {
    // Exceptions from the fetcher propagate to the caller uncaught.
    val artifact = fetcher.fetch(session)

    LocalLog.d { "[${_descriptor.humanizedName}] single fetch - Artifact fetched" }

    return ArtifactState.Valid(artifact, session)
}
