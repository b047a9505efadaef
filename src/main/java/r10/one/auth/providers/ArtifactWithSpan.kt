package r10.one.auth.providers

import io.opentelemetry.api.trace.StatusCode
import r10.one.auth.ExpiringArtifact
import r10.one.auth.fetchers.ArtifactFetcher
import r10.one.auth.internal.ttlPercentageLeft
import r10.one.auth.providers.FreshArtifactProvider.ArtifactStateChangeRequest
import r10.one.auth.session.SessionMediationOptions
import r10.one.auth.telemetry.traceException

/**
 * Suspends until a valid credential is available, and returns it.
 *
 * If the remaining TTL of the credential is below the refresh threshold, a refresh without mediation is requested.
 * @param mediation MediationOptions providing the mode and optional account.
 * @return Result.failure if the credential is not available and Result.success otherwise.
 */
internal suspend fun <X : ExpiringArtifact, T : ArtifactFetcher<X>> FreshArtifactProvider<X, T>.artifactWithSpan(
    mediation: SessionMediationOptions
): Result<X> {
    // With no span, makeCurrent is skipped and use receives null, so the block still runs and
    // every span call below is a no-op.
    span?.makeCurrent().use {
        span?.setAttribute("mediation", mediation.mode.toString())
        span?.setAttribute("requested_artifact", descriptor.uniqueName)

        val fetchedArtifact = this.waitForValidArtifactSafe(mediation)

        if (fetchedArtifact.isSuccess) {
            val artifact = fetchedArtifact.getOrThrow()

            // A threshold of 100 or more always takes the refresh branch, since no artifact can
            // keep more than its full TTL.
            if (refreshTtlPercentage < 100.0 && artifact.ttlPercentageLeft >= refreshTtlPercentage) {
                span?.addEvent("flowArtifactAvailable")
            } else {
                LocalLog.d {
                    "[${_descriptor.humanizedName}] (Remaining TTL below ${"%.1f".format(refreshTtlPercentage)}) Requesting refresh without mediation"
                }

                // The artifact in hand is still returned; the refresh is only requested and runs
                // without prompting the user.
                requestArtifactStateChange(
                    ArtifactStateChangeRequest.UpdateWithMediation(SessionMediationOptions.NO_MEDIATION)
                )
                span?.addEvent("flowUpdateArtifactInBackground")
            }

            // OK is set only on success; a failure leaves the status to traceException.
            span?.setStatus(StatusCode.OK)
        }

        fetchedArtifact.exceptionOrNull()?.also {
            it.traceException(span)
        }

        // Returned as is, so callers see the same success or failure that was traced.
        return fetchedArtifact
    }
}
