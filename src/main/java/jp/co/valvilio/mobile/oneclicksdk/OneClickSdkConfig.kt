package jp.co.valvilio.mobile.oneclicksdk

/**
 * Configuration class for the One Click KYC SDK.
 *
 * This class holds the configuration parameters required for SDK operation.
 * Each new instance becomes the current configuration.
 *
 * @property sourceApplication Identifier of the source application (optional)
 * @property baseUrl Base URL for the KYC service (required)
 */
public class OneClickSdkConfig(
  public val sourceApplication: String?,
  public val baseUrl: String
) {
  /**
   * Runs on each construction, so creating any new config, even a temporary one, replaces the
   * global current config.
   */
  init {
    // Store the current configuration instance for global access
    currentConfig = this
  }

  /**
   * Current static configuration instance for global access.
   *
   * This provides access to the configuration from anywhere within the SDK.
   * It's set whenever a configuration is created.
   */
  public companion object {
    /**
     * Holds the most recently built config; it stays null until one is constructed, and writes are
     * not synchronized across threads.
     */
    private var currentConfig: OneClickSdkConfig? = null

    /**
     * Retrieves the current configuration instance.
     *
     * @return The current configuration, or `null` if none was created
     */
    public fun getCurrentConfig(): OneClickSdkConfig? = currentConfig
  }
}
