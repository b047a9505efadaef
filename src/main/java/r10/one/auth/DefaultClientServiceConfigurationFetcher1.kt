/*
 * Exposes the provider's get method as a suspending fetcher function.
 */
package r10.one.auth

internal val ServiceConfigurationProvider.serviceConfigurationFetcher: suspend () -> ServiceConfiguration
  get() = this::get
