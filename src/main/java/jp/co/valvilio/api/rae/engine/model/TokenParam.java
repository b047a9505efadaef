package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

import java.util.Set;

/**
 * getScopes returns a raw Set, so element types are not checked here.
 */
public abstract class TokenParam implements Parcelable {

  /**
   * @return mallId
   */
  public abstract String getMallId();

  /**
   * Get Service Id
   *
   * @return service Id
   */
  public abstract String getServiceId();

  /**
   * Get scope
   *
   * @return scopes
   */
  @SuppressWarnings("rawtypes")
  public abstract Set getScopes();

  /**
   * Get grant Type
   *
   * @return grant Type
   */
  public abstract GrantType getGrantType();

  /**
   * Get user name
   *
   * @return user name
   */
  public abstract String getUsername();

  /**
   * Get password
   *
   * @return password
   */
  public abstract String getPassword();

  /**
   * Get refreshToken
   *
   * @return refreshToken
   */
  public abstract String getRefreshToken();

  /**
   * Get Authorization Code
   *
   * @return authorize Code
   */
  public abstract String getAuthorizationCode();

  /**
   * Get solved challenge page id and guess.
   *
   * @return solved challenge
   */
  public abstract SolvedChallenge getSolvedChallenge();

  /**
   * Get login Route
   *
   * @return loginRoute
   */
  public abstract String getLoginRoute();

  /**
   * Get privacy policy version
   *
   * @return version
   */
  public abstract String getPrivacyPolicyVersion();

  public Builder edit() {
    return new AutoParcelGson_TokenParam.Builder(this);
  }

  /**
   * The setters of the generated builder (AutoParcelGson_TokenParam.Builder) and its build().
   */
  public abstract static class Builder {
    public abstract Builder grantType(GrantType value);

    public abstract Builder username(String value);

    public abstract Builder password(String value);

    public abstract Builder refreshToken(String value);

    public abstract Builder authorizationCode(String value);

    public abstract Builder scopes(Set<String> value);

    public abstract Builder privacyPolicyVersion(String value);

    public abstract Builder solvedChallenge(SolvedChallenge value);

    public abstract Builder mallId(String value);

    public abstract Builder serviceId(String value);

    public abstract Builder loginRoute(String value);

    public abstract TokenParam build();
  }

  /**
   * Creates a parameter to request an access token from authorization code.
   *
   * @param authorizationCode authorization code.
   * @return token parameter.
   */
  public static Builder authorizationCodeToken(String authorizationCode) {
    // Each factory sets the grant type first and then only the credentials that grant needs. Other
    // fields are left unset.
    return builder()
        .grantType(GrantType.AUTHORIZATION_CODE)
        .authorizationCode(authorizationCode);
  }

  /**
   * Creates a parameter to request an access token using client credentials.
   *
   * @return token parameter.
   */
  public static Builder clientCredentialsToken() {
    // No username, password or code is set for this grant.
    return builder().grantType(GrantType.CLIENT_CREDENTIALS);
  }

  /**
   * Create {@link TokenParam} using username and password.
   *
   * @param username username.
   * @param password password.
   * @return token parameter.
   */
  public static Builder passwordToken(String username, String password) {
    return builder().grantType(GrantType.PASSWORD).username(username).password(password);
  }

  /**
   * Create {@link TokenParam} using email and password.
   *
   * @param email    email.
   * @param password password.
   * @return token parameter.
   */
  @Deprecated
  public static Builder globalIdToken(String email, String password) {
    // The email goes into the username field under the GLOBAL_ID grant.
    return builder().grantType(GrantType.GLOBAL_ID).username(email).password(password);
  }

  /**
   * Create {@link TokenParam} using refresh token.
   *
   * @param refreshToken refresh token.
   * @return token parameter.
   */
  public static Builder refreshToken(String refreshToken) {
    // This static factory differs from the builder's refreshToken(String) setter: it also sets the
    // REFRESH_TOKEN grant.
    return builder().grantType(GrantType.REFRESH_TOKEN).refreshToken(refreshToken);
  }

  /**
   * Create {@link Builder}.
   *
   * @return builder.
   */
  @Deprecated
  public static Builder builder() {
    // Returns a new, empty builder on every call.
    return new AutoParcelGson_TokenParam.Builder();
  }
}
