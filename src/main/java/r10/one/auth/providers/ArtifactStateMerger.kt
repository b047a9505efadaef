/*
 * Folds a pending state change request and a newer one into one request, so a pending forced
 * refresh is never downgraded by a later request and only takes the newer mediation.
 */
package r10.one.auth.providers

import r10.one.auth.providers.FreshArtifactProvider.ArtifactStateChangeRequest

/**
 * Merges a pending state change request with a newer one.
 */
internal object ArtifactStateMerger :
    (ArtifactStateChangeRequest, ArtifactStateChangeRequest) -> ArtifactStateChangeRequest {

    override fun invoke(
        current: ArtifactStateChangeRequest,
        latest: ArtifactStateChangeRequest
    ): ArtifactStateChangeRequest =
        when (latest) {
            // A plain update-if-needed adds nothing, so whatever is already pending stays.
            ArtifactStateChangeRequest.UpdateIfNeeded -> current

            is ArtifactStateChangeRequest.UpdateWithMediation ->
                when (current) {
                    is ArtifactStateChangeRequest.ForceRefresh -> current.copy(mediation = latest.mediation)

                    else -> latest
                }

            is ArtifactStateChangeRequest.ForceRefresh -> latest
        }
}
