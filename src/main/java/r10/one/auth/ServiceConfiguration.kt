package r10.one.auth

import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import r10.one.auth.internal.ServiceConfigurationDocumentModel
import r10.one.auth.internal.coroutines.BackgroundJobScope
import r10.one.auth.telemetry.TelemetryTracer

/**
 * [ServiceConfiguration] models service configuration.
 * It is used as a container to hold static information about the configuration of an authorization service.
 *
 */
public interface ServiceConfiguration {
  /**
   * The base URL of the authorization service. This should be a HTTPS URL as per the
   * [OpenID Connect specification](https://openid.net/specs/openid-connect-discovery-1_0.html#ProviderConfig).
   */
  public val issuer: String

  /**
   * The URL of the authorization endpoint.
   */
  public val authorizationEndpoint: String

  /**
   * The URL of the token endpoint.
   */
  public val tokenEndpoint: String

  /**
   * The URL of the token revocation endpoint as defined by [RFC 7009].
   * [RFC 7009]: https://tools.ietf.org/html/rfc7009#section-2
   */
  public val revocationEndpoint: String

  /**
   * The URL to be included as part of an issued token containing the identity of the authority.
   */
  public val tokenAuthority: String

  /**
   * The set of `scopes` supported by the service.
   */
  public val supportedScopes: Set<String>?

  /**
   * The set of `claims` supported by the service.
   */
  public val supportedClaims: Set<String>?

  /**
   * The set of `ui_locales` supported by the service.
   */
  public val supportedUILocales: Set<String>?

  public fun clearCache() : Unit = serviceCache.clear()

  public companion object {
    /**
     * Loads the [ServiceConfiguration] from the cache, or else from the server's OpenID Connect configuration document.
     * @param baseUrl The base URL of the server to be used.
     */
    public suspend fun from(
        baseUrl: String = "https://login.account.example/",
        telemetryTracer: TelemetryTracer
    ): ServiceConfiguration? = from(baseUrl, DefaultClientBuilder.defaultHttpClient, telemetryTracer)

    internal suspend fun from(
        baseUrl: String,
        httpClient: HttpClient,
        telemetryTracer: TelemetryTracer
    ): ServiceConfiguration? = withContext(Dispatchers.IO) {
      val provider = ServiceConfigurationProvider.OpenID(baseUrl, httpClient, telemetryTracer)
      val configuration = provider.cachedConfig
      val catConfig = configuration?.tokenAuthority?.let { CatConfiguration.getCachedConfig(it) }
      // The cached copy is used only when both the service configuration and its token-authority
      // config are cached and the model can hold the latter; otherwise both are fetched again.
      if (catConfig != null && configuration is ServiceConfigurationDocumentModel) {
        configuration.catConfiguration = catConfig
        // Serve the cached configuration and refresh it in the background.
        updateCachedConfig(baseUrl, httpClient, telemetryTracer)
        configuration
      } else {
        // A server failure here propagates to the caller; only the background refresh swallows
        // errors.
        serviceConfigurationFromServer(baseUrl, httpClient, telemetryTracer)
      }
    }

    private suspend fun serviceConfigurationFromServer(
        baseUrl: String,
        httpClient: HttpClient,
        telemetryTracer: TelemetryTracer
    ): ServiceConfiguration {
      val provider = ServiceConfigurationProvider.OpenID(baseUrl, httpClient, telemetryTracer)
      val configuration = provider.get()

      // Token-authority discovery depends on the authority read from the fetched document, so it
      // must follow provider.get().
      val catConfig = CatConfiguration.discover(configuration.tokenAuthority, httpClient, telemetryTracer)
      if (configuration is ServiceConfigurationDocumentModel) {
        // Configurations of other types are returned without the token-authority config attached.
        configuration.catConfiguration = catConfig
      }

      return configuration
    }

    private suspend fun updateCachedConfig(
        baseUrl: String,
        httpClient: HttpClient,
        telemetryTracer: TelemetryTracer
    ) {
      BackgroundJobScope.launch {
        // Failures are discarded so a failed refresh never disturbs a caller already served from
        // cache.
        runCatching { serviceConfigurationFromServer(baseUrl, httpClient, telemetryTracer) }
      }
    }
  }
}
