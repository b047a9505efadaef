/*
 * Turns a provider's artifactState into a Result once it turns terminal: a fresh Valid succeeds,
 * Error or RequireMediation fail, and a stale Valid is reset and refreshed before waiting again.
 */
package r10.one.auth.providers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import r10.one.auth.internal.issuedSecondsAgo
import r10.one.auth.telemetry.logToSpan

internal class FreshArtifactAwaiter {

    /**
     * Declared inside the class, so it is callable only with an awaiter in scope.
     */
    suspend operator fun FreshArtifactProvider<*, *>.invoke(
        scope: CoroutineScope
    ): Result<Any?> {
        // Waits for a terminal state; a stale valid artifact triggers a refresh and another wait.
        while (true) {
            artifactState
                .let(::TerminalStateFlow3)
                .first()
                .let {
                    // Valid passes with a valid session and an artifact not expiring soon or
                    // issued under minSecondsBeforeBlockingRefresh seconds ago; with 30, one
                    // issued 10 s ago passes even when expiring soon.
                    when (it) {
                        is FreshArtifactProvider.ArtifactState.Valid<*> ->
                            if (it.sourceSession.valid && (!it.artifact.expiresSoon() || (it.artifact.issuedSecondsAgo < minSecondsBeforeBlockingRefresh))) {
                                span?.addEvent("flowValidArtifact")
                                return Result.success(it.artifact)
                            } else {
                                // Without the reset, first() could reread this same stale Valid.
                                resetArtifactState()
                                requestArtifactStateChange(FreshArtifactProvider.ArtifactStateChangeRequest.UpdateIfNeeded)
                            }
                        is FreshArtifactProvider.ArtifactState.Error -> {
                            span?.addEvent("flowArtifactInvalidWithError")
                            return Result.failure(it.throwable.logToSpan(span))
                        }
                        is FreshArtifactProvider.ArtifactState.RequireMediation -> {
                            span?.addEvent("flowArtifactInvalidWithMediation")
                            return Result.failure(it.throwable.logToSpan(span))
                        }
                        else -> {}
                    }
                }
        }
    }
}
