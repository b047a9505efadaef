/*
 * Bridges a React Native JavaScript layer to a native login library. It configures a LoginManager,
 * opens login and logout activities, and answers token queries through promises. The login and
 * logout screen calls keep their promise in a field, and onActivityResult settles it by request
 * code 1 or 2 and then clears it. Token methods launch on a coroutine scope and resolve or reject
 * with values read from the "user__internal_jid" config. initialize must run before any method
 * that reads loginManager.
 */
package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import jp.co.valvilio.api.rae.engine.model.TokenResult
import kotlinx.coroutines.launch
import loginconfig.AuthConfig
import loginsdk.LoginManager

/**
 * The module registers itself as an ActivityEventListener, so results of activities it starts come
 * back to onActivityResult.
 */
class MobileLoginSdkModule(val reactContext: ReactApplicationContext)
  : ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  /**
   * This is assigned only in initialize. Being lateinit, reading it before initialize has run
   * throws UninitializedPropertyAccessException.
   */
  lateinit var loginManager: LoginManager
  /**
   * This is assigned only in launchLoginScreenWithNewUser, so requestNewUserToken needs that
   * launch to have happened first.
   */
  lateinit var newUserLoginManager: LoginManager

  /**
   * Holds at most one pending login promise. It is cleared by onActivityResult for request code 1,
   * or by the already-logged-in branch.
   */
  var loginScreenPromise: Promise? = null
  /**
   * Pending logout promise, settled and cleared by onActivityResult for request code 2.
   */
  var logoutScreenPromise: Promise? = null

  /**
   * Every promise-settling coroutine in this module is launched on this scope.
   */
  private val scope = LifecycleScope(this)

  init {
    reactApplicationContext.addActivityEventListener(this)
  }

  override fun getName() = "MobileLoginSdk"

  /**
   * Initializes the Login SDK
   *
   * @param config: SDK settings such as domain, client credentials, scopes and service id
   */
  @ReactMethod
  fun initialize(config: ReadableMap) {

    // Each key is optional; a missing key becomes null and is handed to the AuthConfig builder as
    // is.
    val domain = if (config.hasKey("domain")) {config.getString("domain")} else {null}
    val clientId = if (config.hasKey("clientId")) {config.getString("clientId")} else {null}
    val clientSecret = if (config.hasKey("clientSecret")) {config.getString("clientSecret")} else {null}
    val scopes = if (config.hasKey("scopes")) {config.getString("scopes")} else {null}
    val serviceId: String? = if (config.hasKey("serviceId")) {config.getString("serviceId")} else {null}
    // Defaults to false when the key is absent.
    val staging = config.hasKey("staging") && config.getBoolean("staging")

    // Registers one config under "user__internal_jid", the key every token lookup below uses. Any
    // exception is dropped, and loginManager is still fetched afterwards.
    try {
      LoginManager
      .configure(reactApplicationContext)
      .useStaging(staging)
      .addConfig(
        "user__internal_jid",
        AuthConfig
        .builder()
        .domain(domain)
        .client(clientId, clientSecret)
        .scopes(scopes)
        .serviceId(serviceId)
        .build(),
      )
      .build()
    } catch (e: Exception) {}
    loginManager = LoginManager.getInstance()

  }

  /**
   * Launches the login screen
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun launchLoginScreen(promise: Promise) {
    // Rejecting the held promise first means an earlier JavaScript caller is not left waiting when
    // a new login starts.
    loginScreenPromise?.reject("Reject previous login", Throwable())
    loginScreenPromise = promise

    if (!loginManager.isLoggedIn()) {
      // Request code 1 routes the result to the login branch of onActivityResult.
      reactApplicationContext.startActivityForResult(loginManager.loginIntent(), 1, null)
    } else {
      // When already logged in, no screen opens and the promise resolves with an access token
      // instead of true. requestToken captures the promise before the field is cleared.
      scope.launch {
        loginScreenPromise?.let { requestToken(it) }
        loginScreenPromise = null
      }
    }

  }

  /**
   * Launches the login screen for a new user
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun launchLoginScreenWithNewUser(promise: Promise) {
    // Fetched again on every call.
    newUserLoginManager = LoginManager.getInstance()
    loginScreenPromise?.reject("Reject previous login", Throwable())
    loginScreenPromise = promise

    // This shares request code 1 and loginScreenPromise with launchLoginScreen, so both settle
    // through the same branch of onActivityResult.
    reactApplicationContext.startActivityForResult(newUserLoginManager.loginIntent(), 1, null)
  }

  /**
   * To logout
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun launchLogoutScreen(promise: Promise) {
    val intent = MobileLogoutActivity.LogoutIntentBuilder (reactContext).build()
    logoutScreenPromise?.reject("Reject previous logout", Throwable())
    logoutScreenPromise = promise
    // Request code 2 routes the result to the logout branch.
    reactApplicationContext.startActivityForResult(intent, 2, null)
  }

  /**
   * To check user's login status
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun isLoggedIn(promise: Promise) {
    promise.resolve(loginManager.isLoggedIn())
  }

  /**
   * Retrieves an access token
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun requestToken(promise: Promise) {
    scope.launch {
      try {
        val deferred = loginManager
          .tokenManager()
          .token("user__internal_jid")
        val token  = deferred.accessToken()
        promise.resolve(token)
      } catch (e: Exception) {
        promise.reject(e.message, e)
      }
    }
  }

  /**
   * Retrieves an access token for new user
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun requestNewUserToken(promise: Promise) {
    scope.launch {
      try {
        val deferred = newUserLoginManager
          .tokenManager()
          .token("user__internal_jid")
        val token  = deferred.accessToken()
        promise.resolve(token)
      } catch (e: Exception) {
        promise.reject(e.message, e)
      }
    }
  }

  /**
   * Retrieves a refresh token
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun requestRefreshToken(promise: Promise) {
    scope.launch {
      try {
        val deferred = loginManager
          .tokenManager()
          .token("user__internal_jid")
        // If the result is not a TokenResult, the cast throws and the catch rejects the promise.
        val token  = (deferred.result() as TokenResult).refreshToken
        promise.resolve(token)
      } catch (e: Exception) {
        promise.reject(e.message, e)
      }
    }
  }

  /**
   * Returns expiration date
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun expirationDate(promise: Promise) {
    scope.launch {
      try {
        val deferred = loginManager
        .tokenManager()
        .token("user__internal_jid")
        val token  = deferred.expiration()
        promise.resolve(token)
      } catch (e: Exception) {
        promise.reject(e.message, e)
      }
    }
  }

  /**
   * Revokes an access token
   *
   * @param promise: Response indicator
   */
  @ReactMethod
  fun revokeToken(promise: Promise) {
    scope.launch {
      try {
        // Resolves with true once revoke returns without throwing.
        loginManager.tokenManager().revoke()
        promise.resolve(true)
      } catch (e: Exception) {
        promise.reject(e.message, e)
      }
    }
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    // Any request code other than 1 or 2 is ignored.
    if(requestCode == 1) {
      if(resultCode == Activity.RESULT_OK) {
        loginScreenPromise?.resolve(true)
      } else {
        // Every result that is not RESULT_OK, including a cancel, rejects with the same message.
        loginScreenPromise?.reject(Exception("rn-japan-id:onTransientErrorNotification"))
      }
      loginScreenPromise = null
    } else if(requestCode == 2) {
      if(resultCode == Activity.RESULT_OK) {
        logoutScreenPromise?.resolve(true)
      } else {
        logoutScreenPromise?.reject(Exception("rn-japan-id:onTransientErrorNotification"))
      }
      logoutScreenPromise = null
    }
  }

  /**
   * Left empty; ActivityEventListener requires this method.
   */
  override fun onNewIntent(intent: Intent?) {}

  fun registerLogEvent() {}

}
