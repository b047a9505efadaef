package r10.one.auth.providers

import r10.one.auth.fetchers.ArtifactDescriptor
import r10.one.auth.fetchers.ArtifactFetcher
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.session.SessionProvider

/**
 * Fetches the artifact for the provider's session on every request and keeps the last one.
 */
public abstract class SimpleArtifactProvider<A : Any, F : ArtifactFetcher<A>>(
    private val sessionProvider: SessionProvider,
    private val fetcher: F,
) : ArtifactProvider<A> {

    /**
     * Volatile so that a reader on another thread sees the artifact most recently fetched.
     */
    @Volatile
    override var artifact: A? = null
        protected set

    override val descriptor: ArtifactDescriptor<out A>
        get() = fetcher.descriptor

    /**
     * A failure of the session or the fetch is returned as a failure, and the previous artifact
     * stays.
     */
    override suspend fun artifact(mediation: SessionMediationOptions): Result<A> = runCatching {
        fetcher.fetch(sessionProvider.session(mediation)).also { artifact = it }
    }
}
