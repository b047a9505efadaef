/*
 * Wraps an upstream artifact-state flow so collectors such as FreshArtifactAwaiter see only
 * terminal states, via TerminalStateCollector3.
 */
package r10.one.auth.providers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TerminalStateFlow3(
    private val upstream: Flow<FreshArtifactProvider.ArtifactState<*>>
) : Flow<FreshArtifactProvider.ArtifactState<*>> {

    override suspend fun collect(collector: FlowCollector<FreshArtifactProvider.ArtifactState<*>>) {
        // Filtering runs in the caller's coroutine, without buffering.
        return upstream.collect(TerminalStateCollector3(collector))
    }
}
