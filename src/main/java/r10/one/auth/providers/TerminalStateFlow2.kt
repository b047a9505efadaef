package r10.one.auth.providers

import qd.e_2
import qd.f_2

/**
 * Wraps the upstream so each collector only ever receives Valid, Error or RequireMediation states.
 */
internal class TerminalStateFlow2(
    private val upstream: e_2<FreshArtifactProvider.ArtifactState>
) : e_2<FreshArtifactProvider.ArtifactState> {

    override suspend fun collect(collector: f_2<FreshArtifactProvider.ArtifactState>) {
        return upstream.collect(TerminalStateCollector2(collector))
    }
}
