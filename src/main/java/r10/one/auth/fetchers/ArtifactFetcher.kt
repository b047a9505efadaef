package r10.one.auth.fetchers

import r10.one.auth.Session

/**
 * A fetcher for an artifact
 */
public interface ArtifactFetcher<out A> {
    /**
     *  Fetch the authentication artifact this [ArtifactFetcher] represents.
     *
     *  This operation can be expensive (in the sense that it can perform network calls etc.) so
     *  callers are encouraged to cache the artifacts returned.
     *
     *  This operation might also invalidate artifacts that this session depend upon. Callers
     *  should invalidate their caches after calling this operation.
     *
     *  @param session the session to use for fetching the artifact.
     *  @return the artifact
     */
    public suspend fun fetch(session: Session): A

    /**
     * Get a descriptor for the artifact.
     */
    public val descriptor: ArtifactDescriptor<A>
}
