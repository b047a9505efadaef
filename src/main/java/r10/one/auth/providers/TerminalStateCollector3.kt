/*
 * Filters an artifact-state stream for TerminalStateFlow3, which FreshArtifactAwaiter reads with
 * first(): emit hands Valid, Error and RequireMediation on and drops the rest.
 */
package r10.one.auth.providers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector


// Forwards only terminal artifact states to the downstream collector.
internal class TerminalStateCollector3(
    private val downstream: FlowCollector<FreshArtifactProvider.ArtifactState<*>>
) : FlowCollector<FreshArtifactProvider.ArtifactState<*>> {

    override suspend fun emit(value: FreshArtifactProvider.ArtifactState<*>) {
        if (
            value is FreshArtifactProvider.ArtifactState.Valid<*> ||
            value is FreshArtifactProvider.ArtifactState.Error ||
            value is FreshArtifactProvider.ArtifactState.RequireMediation
        ) {
            // When first() receives this value and ends collection, its exception passes back up
            // through this call.
            downstream.emit(value)
        }
    }
}
