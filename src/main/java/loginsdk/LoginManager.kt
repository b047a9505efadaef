package loginsdk

import android.content.Context
import android.content.Intent
import jp.co.valvilio.sdtd.user.LoginService
import jp.co.valvilio.sdtd.user.auth.AuthResponse
import loginconfig.AuthConfig
import jp.co.valvilio.sdtd.user.LoginManager as UserLoginManager

/**
 * The login SDK as the app's module sees it: the user SDK's LoginManager under other names.
 * configure = initialize, useStaging = staging, addConfig = addAuthProvider, loginIntent =
 * newLoginIntent, tokenManager().token(id) = LoginService.authRequest(id).
 */
class LoginManager private constructor(private val manager: UserLoginManager) {
  fun isLoggedIn() = manager.isLoggedIn
  fun loginIntent(): Intent = manager.newLoginIntent()
  /**
   * A new TokenManager on each call, over the login service the manager returns at that time.
   */
  fun tokenManager() = TokenManager(manager.loginService)

  class Configuration internal constructor(context: Context) {
    // initialize runs as soon as the Configuration is created, before any of the settings below.
    private val configuration = UserLoginManager.initialize(context)

    fun useStaging(staging: Boolean) = apply { configuration.staging(staging) }
    fun addConfig(providerId: String, config: AuthConfig) = apply { configuration.addAuthProvider(providerId, config.provider) }
    fun build() = LoginManager(configuration.apply())
  }

  /** Tokens of one provider; every call blocks, so it runs off the main thread. */
  class TokenManager internal constructor(private val service: LoginService) {
    fun token(providerId: String) = Token(service.authRequest<Any>(providerId))

    /** Cancels the tokens at the server and logs out. */
    fun revoke() = service.logout()
  }

  class Token internal constructor(private val response: AuthResponse<Any>) {
    fun accessToken(): String = response.token
    fun result(): Any = response.data
    /** Until when the token is used from the cache, in ms since the epoch. */
    fun expiration(): Double = response.validUntil.toDouble()
  }

  companion object {
    @JvmStatic
    fun configure(context: Context) = Configuration(context)

    @JvmStatic
    fun getInstance() = LoginManager(UserLoginManager.getInstance())
  }
}
