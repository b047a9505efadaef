package r10.one.auth.rae

import r10.one.auth.providers.SessionProviderArtifacts

/**
 * Creates a [RaeTokenFetcher] from the configuration block and binds it to these artifacts.
 */
public fun SessionProviderArtifacts.raeAccessToken(
  configuration: ConfigurationBuilder.() -> Unit,
): SessionProviderArtifacts.BoundTokenFetcher {
  // Each call builds a new fetcher, so every binding gets its own configuration.
  val fetcher = RaeTokenFetcher(configuration)
  return BoundTokenFetcher(fetcher)
}
