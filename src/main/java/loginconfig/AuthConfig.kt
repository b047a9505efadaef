package loginconfig

import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE

/**
 * A login provider's settings (RAE domain, client, scopes, service id), as the user SDK's
 * AuthProviderRAE.
 */
class AuthConfig private constructor(val provider: AuthProviderRAE) {
  class Builder {
    /**
     * Every config starts as the Japan id provider; the setters below only change its fields.
     */
    private val builder = AuthProviderRAE.createJapanIdProvider()

    fun domain(domain: String?) = apply { builder.domain(domain) }
    fun client(clientId: String?, clientSecret: String?) = apply { builder.client(clientId, clientSecret) }
    fun scopes(scopes: String?) = apply { builder.scopes(scopes) }
    fun serviceId(serviceId: String?) = apply { builder.serviceId(serviceId) }
    fun build() = AuthConfig(builder.build())
  }

  companion object {
    @JvmStatic
    fun builder() = Builder()
  }
}
