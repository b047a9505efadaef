package r10.one.auth.providers

import r10.one.auth.fetchers.ArtifactDescriptor
import r10.one.auth.session.SessionMediationOptions

/**
 * Provides an artifact of type [A] for a session.
 */
sealed interface ArtifactProvider<out A : Any> {

  /**
   * Current artifact without fetching, or null if none is held.
   */
  val artifact: A?

  /**
   * Describes the provided artifact.
   */
  val descriptor: ArtifactDescriptor<out A>

  /**
   * Obtains the artifact, wrapping failures in the Result.
   */
  suspend fun artifact(mediation: SessionMediationOptions): Result<A>

}
