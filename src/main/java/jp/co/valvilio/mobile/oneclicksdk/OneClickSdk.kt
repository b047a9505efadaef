package jp.co.valvilio.mobile.oneclicksdk

import analytics2.Analytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import jp.co.valvilio.mobile.ecare.WebViewActivity
import jp.co.valvilio.mobile.selletia.SelleTiaRootActivity
import jpki.JpkiVerifier
import app.kyc.EuiccChecker
import app.kyc.JpkiConfig
import logging.AppLogger
import r10.one.auth.session.SessionProvider

/**
 * Main entry point for the One Click KYC SDK.
 *
 * This SDK provides functionality for:
 * 1. Checking eSIM device eligibility
 * 2. Configuration of JPKI and analytics settings
 * 3. Starting IC chip KYC processes
 * 4. Launching WebView-based KYC flows
 *
 * The configuration methods return this instance for chaining.
 */
public class OneClickSdk(private val config: OneClickSdkConfig) {
  /**
   * Empty companion kept as a hook for extension functions on OneClickSdk.Companion.
   */
  companion object

  /**
   * Checks if the current device is eligible for eSIM functionality.
   *
   * @param context Application context for accessing system services
   * @return `true` if the device supports eSIM, `false` otherwise
   */
  public fun checkEligibility(context: Context): Boolean {
    // Use the internal EuiccChecker to perform the actual check
    return EuiccChecker().isEuiccEnabled(context)
  }

  /**
   * Configures JPKI (Japan Public Key Infrastructure) verification for the OneClick SDK.
   *
   * The ID SDK (4.1.0+) must be initialized before this method is called.
   *
   * @param sessionProvider Provider for obtaining authentication tokens and IDID
   * @param redeemerClientId Client ID for redeemer authentication
   * @param jpkiConfig JPKI configuration
   * @return This OneClickSdk instance for method chaining
   * @throws IllegalStateException If the configuration fails
   */
  public fun configureJpki(
    sessionProvider: SessionProvider,
    redeemerClientId: String,
    jpkiConfig: JpkiConfig = JpkiConfig()
  ): OneClickSdk {
    // Any failure is rethrown as IllegalStateException so callers handle a single type while the
    // cause is kept.
    try {
      JpkiVerifier.initialize(sessionProvider, redeemerClientId, jpkiConfig)
      AppLogger.info(
        "OneClickSdk",
        "JPKI configured successfully for environment: ${jpkiConfig.baseUrl}"
      )
    } catch (e: Exception) {
      AppLogger.error("OneClickSdk", "Failed to configure JPKI: ${e.message}", e)
      throw IllegalStateException(
        "Failed to configure JPKI. Ensure ID SDK 4.1.0+ is initialized first.",
        e
      )
    }
    return this
  }

  /**
   * Configures RAT Analytics for the OneClick SDK.
   *
   * @param context Application context
   * @param ratAccountId Account identifier
   * @param ratAppId Application identifier
   * @param sscId SSC identifier string
   * @return This OneClickSdk instance for method chaining
   */
  public fun configureRATAnalytics(
    context: Context,
    ratAccountId: Int,
    ratAppId: Int,
    sscId: String
  ): OneClickSdk {
    // These are process-wide settings on Analytics, not on this instance, so they affect every
    // OneClickSdk and the last call wins.
    Analytics.setAccountId(ratAccountId)
    Analytics.setAppId(ratAppId)
    Analytics.setSectionCode(sscId)
    return this
  }

  /**
   * Starts the IC chip KYC process through deep link activation.
   *
   * This method extracts parameters from the deep link and launches the SelleTiaRootActivity
   * with the appropriate configuration for IC chip reading and KYC processing.
   *
   * @param context Application context for starting the activity
   * @param deepLinkUri The deep link URI from which to extract parameters
   * @param enableSecurityCheck Whether the launched activity performs its security check
   * @return `true` if the KYC process was successfully started, `false` otherwise
   */
  public fun startZalveVelKYC(
    context: Context,
    deepLinkUri: Uri,
    enableSecurityCheck: Boolean = true
  ): Boolean {
    // Every failure path returns false instead of throwing, including errors from startActivity.
    return try {
      // Verify the deep link format
      if (deepLinkUri.path != "/ekyc/ic" && !(deepLinkUri.host == "ekyc" && deepLinkUri.path == "/ic")) {
        AppLogger.warn(
          "OneClickSdk",
          "Invalid deep link format. Expected path '/ekyc/ic'" +
            "Received - host: '${deepLinkUri.host}', path: '${deepLinkUri.path}'"
        )
        return false
      }

      // Extract parameters from the deep link
      val idid = deepLinkUri.getQueryParameter("idid") ?: ""
      // Only exactly "true" or "false" parse; a missing or other value such as "1" or "TRUE"
      // becomes false.
      val minor = deepLinkUri.getQueryParameter("minor")?.toBooleanStrictOrNull() ?: false
      val redirectUri = deepLinkUri.getQueryParameter("redirect_uri") ?: ""
      val supportedKycTypes = deepLinkUri.getQueryParameter("supported_kyc_types") ?: ""

      // idid and redirectUri are logged only as present or missing, keeping their values out of
      // logs.
      AppLogger.debug(
        "OneClickSdk",
        "Extracted parameters - idid: ${if (idid.isNotEmpty()) "[present]" else "[missing]"}, " +
            "minor: $minor, redirectUri: ${if (redirectUri.isNotEmpty()) "[present]" else "[missing]"}, " +
            "supportedKycTypes: '$supportedKycTypes'"
      )

      // Launch SelleTiaRootActivity
      val intent = Intent(context, SelleTiaRootActivity::class.java).apply {
        // These extra keys must match the names SelleTiaRootActivity reads.
        putExtra("idid", idid)
        putExtra("minor", minor)
        putExtra("redirect_uri", redirectUri)
        putExtra("supported_kyc_types", supportedKycTypes)
        putExtra("enable_security_check", enableSecurityCheck)
      }
      // Starting from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws on Android,
      // which the catch turns into false.
      context.startActivity(intent)
      AppLogger.info("OneClickSdk", "SelleTiaRootActivity launched successfully")
      true
    } catch (e: Exception) {
      AppLogger.error("OneClickSdk", "Failed to launch activity: ${e.message}", e)
      false
    }
  }

  /**
   * Launches the WebView-based One-Click KYC flow.
   *
   * This method starts the WebViewActivity with the specified parameters as extras.
   *
   * @param context Application context for starting the activity
   * @param universalUrl Universal URL for the KYC service
   * @param token Authentication token for the service (optional)
   * @param locale Locale string for localization (optional)
   */
  public fun startWebViewOneClick(
    context: Context,
    universalUrl: String,
    token: String?,
    locale: String?
  ) {
    val intentExtras = Bundle()
    val oneClick = Intent(context, WebViewActivity::class.java)
    val sourceApplication = config.sourceApplication

    // Add parameters to intent extras
    if (universalUrl != "") {
      intentExtras.putString("portalUrl", universalUrl)
    }
    if (sourceApplication != null && sourceApplication != "") {
      intentExtras.putString("Application", sourceApplication)
    }
    if (token != null && token != "") {
      // Key names, including their spaces, must match what WebViewActivity reads.
      intentExtras.putString("Rae Token", token)
    }
    if (locale != null && locale != "") {
      intentExtras.putString("Locale", locale)
    }
    // Eligibility is checked anew on every launch rather than cached.
    intentExtras.putBoolean("eSIM supported", checkEligibility(context))

    oneClick.putExtras(intentExtras)
    // Unlike startZalveVelKYC this is not wrapped, so a launch failure propagates to the caller.
    context.startActivity(oneClick)
  }
}
