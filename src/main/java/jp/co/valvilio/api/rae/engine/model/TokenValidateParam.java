package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

import java.util.Set;

public abstract class TokenValidateParam implements Parcelable {

  /**
   * @return access token
   */
  public abstract String getAccessToken(); // required

  /**
   * @return scopes in the access token
   */
  @SuppressWarnings("rawtypes")
  public abstract Set getScopes(); // optional

  /**
   * Creates a new builder preloaded with this instance's values. This instance itself does not
   * change.
   */
  public TokenValidateParamBuilder edit() {
    return new AutoParcelGson_TokenValidateParam.Builder(this);
  }

  public abstract static class TokenValidateParamBuilder {
    /**
     * Set access token
     *
     * @return {@link TokenValidateParamBuilder} for method chaining
     */
    public abstract TokenValidateParamBuilder accessToken(String value);

    /**
     * Builds {@link TokenValidateParam}
     *
     * @return {@link TokenValidateParam}
     */
    public abstract TokenValidateParam build();
  }

  /**
   * Builds {@link TokenValidateParamBuilder Builder} instance
   *
   * @return {@link TokenValidateParamBuilder Builder}
   */
  public static TokenValidateParamBuilder builder() {
    return new AutoParcelGson_TokenValidateParam.Builder();
  }

  /**
   * Creates a {@link TokenValidateParam} instance from the provided token.
   *
   * @param token Token string
   * @return {@link TokenValidateParam Token validate param}
   */
  public static TokenValidateParam fromToken(final String token) {
    // scopes stays null. A null token passes build()'s required-field check, then fails in the
    // constructor with a NullPointerException.
    return builder().accessToken(token).build();
  }
}
