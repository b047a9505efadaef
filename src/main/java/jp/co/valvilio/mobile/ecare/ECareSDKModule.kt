/*
 * React Native bridge module that keeps chat credentials sent from JavaScript and opens the ECare
 * live chat with them. setCredentials must run first; openLiveChat then builds an
 * ECare.ClientCredential from those stored fields plus an FCM token read from shared preferences.
 * It calls ECare.init only when the customer id or last name differs from the last successful
 * init, then calls ECare.launch.
 */
package jp.co.valvilio.mobile.ecare

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.valvilio.ecaresdk.ECare

class ECareSDKModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private var dc: String? = ""
  private var clientID: String? = ""
  private var clientSecret: String? = ""
  private var tagServerName: String? = ""
  private var apiDomain: String? = ""
  private var authDomain: String? = ""
  private var fileApi: String? = ""
  private var postChatSurvey: String? = ""

  /**
   * Hold the customer passed to the last successful init; with starting values "" and "string", a
   * first call with exactly those values skips init.
   */
  private var customerAccountId: String? = ""
  private var lastName: String? = "string"
  companion object{
    private const val PREFS_NAME = "ecare_prefs"
    private const val FCM_TOKEN_KEY = "fcm_token"
  }

  /**
   * Returns null when no token is saved, which openLiveChat turns into "".
   */
  private fun getFcmToken(): String? {
    val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return prefs.getString(FCM_TOKEN_KEY, null)
  }

  override fun getName(): String = "ECareSDKModule"

  @ReactMethod
  fun openLiveChat(customerAccountId: String?, lastName: String?) {
    try {
      val deviceToken = getFcmToken() ?: ""
      // The chat is only reconfigured when the customer changes.
      if (this.customerAccountId != customerAccountId ||
        this.lastName != lastName
      ) {
        // Each !! throws on a null credential or argument; the catch below drops it silently, so
        // neither init nor launch runs and JavaScript sees no error.
        ECare.init(
          reactContext,
          ECare.ClientCredential(
            this.dc!!,
            this.clientID!!,
            this.clientSecret!!,
            this.tagServerName!!,
            this.apiDomain!!,
            this.authDomain!!,
            this.fileApi!!,
            this.postChatSurvey!!,
            customerAccountId!!,
            deviceToken,
            lastName!!
          )
        )
        // Cached only after init returns, so a throwing init is retried on the next call.
        this.customerAccountId = customerAccountId
        this.lastName = lastName
      }
      ECare.launch(reactContext)
    } catch (e: Exception) {
    }
  }

  /**
   * New credentials are not applied to an already initialised chat until the customer id or last
   * name changes.
   */
  @ReactMethod
  fun setCredentials(config: ReadableMap) {
    // Absent keys become "", so openLiveChat's !! checks pass with empty strings.
    this.dc = if (config.hasKey("dc")) config.getString("dc") else ""
    this.clientID = if (config.hasKey("clientID")) config.getString("clientID") else ""
    this.clientSecret = if (config.hasKey("clientSecret")) config.getString("clientSecret") else ""
    this.tagServerName = if (config.hasKey("tagServerName")) config.getString("tagServerName") else ""
    this.apiDomain = if (config.hasKey("apiDomain")) config.getString("apiDomain") else ""
    this.authDomain = if (config.hasKey("authDomain")) config.getString("authDomain") else ""
    this.fileApi = if (config.hasKey("fileApi")) config.getString("fileApi") else ""
    this.postChatSurvey = if (config.hasKey("postChatSurvey")) config.getString("postChatSurvey") else ""
  }
}
