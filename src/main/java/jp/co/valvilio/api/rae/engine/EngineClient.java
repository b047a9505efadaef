package jp.co.valvilio.api.rae.engine;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.api.rae.engine.model.TokenParam;
import jp.co.valvilio.api.rae.engine.model.TokenResult;
import jp.co.valvilio.api.rae.engine.model.TokenValidateParam;

/**
 * Engine client
 */
public class EngineClient {

    /** Domain endpoint (REGULAR) */
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://app.vendor.example";
    /** Domain endpoint (24x7) */
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.vendor.example";
    /** Domain endpoint (REGULAR) for development use. */
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.app.vendor.example";
    /** Domain endpoint (24x7) for development use. */
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.vendor.example";
    /**
     * Domain endpoint (EU)
     * @deprecated
     */
    @Deprecated
    public static final String DOMAIN_RAE_PROD_EU = "https://eu.api.global.vendor.example";

    /**
     * Paths are relative; the request classes are expected to join them to the client's domain, so
     * they carry no leading slash.
     */
    static final String PATH_ENGINE_TOKEN = "engine/token";
    static final String PATH_ENGINE_TOKEN_CANCEL = "engine/token_cancel";
    static final String PATH_ENGINE_TOKEN_VALIDATE = "engine/token_validate";
    /**
     * @deprecated
     */
    @Deprecated
    static final String PATH_ENGINE_GTOKEN = "engine/gtoken";

    /**
     * All three fields are final and set once from the builder, so a built client never changes
     * its domain or credentials.
     */
    private final String mDomain;
    private final String mClientId;
    private final String mClientSecret;

    /**
     * Builder for creating {@link EngineClient}
     */
    public static class Builder {

        /**
         * Without a call to domain(), requests go to the production 24x7 endpoint, not the regular
         * one.
         */
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private String mClientId = null;
        private String mClientSecret = null;

        /**
         * Private so that builder() is the only way to get a builder.
         */
        private Builder() {}

        /**
         * Set target domain.
         * @param domain Domain
         * @return EngineClient builder
         */
        public Builder domain(String domain) {
            // Passing null here is accepted and only rejected later by build().
            mDomain = domain;
            return this;
        }

        /**
         * Set client ID.
         * @param clientId Project key.
         * @return EngineClient builder
         */
        public Builder clientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        /**
         * Set client secret.
         * @param clientSecret Project secret key.
         * @return EngineClient builder
         */
        public Builder clientSecret(String clientSecret) {
            mClientSecret = clientSecret;
            return this;
        }

        /**
         * Build EngineClient
         * @return EngineClient instance
         */
        public EngineClient build() {
            // Each required value is checked in turn, so only the first missing one is reported.
            // The domain has a default and fails here only if set to null explicitly.
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            // An empty string passes this check; only null is rejected.
            if (mClientId == null) {
                throw new IllegalArgumentException("Client-Id not set");
            }
            if (mClientSecret == null) {
                throw new IllegalArgumentException("Client-Secret not set");
            }
            return new EngineClient(this);
        }
    }

    /**
     * Get EngineClient builder
     * @return Engine builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the builder's values, so later changes to the builder do not affect clients already
     * built.
     */
    private EngineClient(Builder builder) {
        mDomain = builder.mDomain;
        mClientId = builder.mClientId;
        mClientSecret = builder.mClientSecret;
    }

    /**
     * Request a token.
     * @param param Request parameters
     * @param responseListener Response listener. On success, called with {@link TokenResult} object.
     * @param errorListener Error listener.
     * @return Request object
     */

    public BaseRequest<TokenResult> token(TokenParam param,
            Response.Listener<TokenResult> responseListener, Response.ErrorListener errorListener) {
        // Only builds the request object; the caller must still add it to a request queue for
        // anything to be sent.
        return new TokenRequest(this, param, responseListener, errorListener);
    }

    /**
     * Cancel token.
     * @param token The token to be cancelled.
     * @param responseListener Response listener.
     *          On success, called with a <code>null</code> reference.
     * @param errorListener Error listener.
     * @return Request object
     */


    public BaseRequest<Void> tokenCancel(String token, Response.Listener<Void> responseListener,
            Response.ErrorListener errorListener) {
        // As with token(), nothing is sent until the returned request is queued.
        return new TokenCancelRequest(this, token, responseListener, errorListener);
    }


    /**
     * Verify token.
     * @param param Request parameters
     * @param responseListener Response listener.
     *          On success, called with a <code>null</code> reference.
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<Void> tokenValidate(TokenValidateParam param,
            Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        return new TokenValidateRequest(this, param, responseListener, errorListener);
    }

    /**
     * Get domain.
     * @return  Domain
     */

    String getDomain() {
        // Package-private so the request classes in this package can read the settings without
        // exposing them.
        return mDomain;
    }

    /**
     * Get client ID
     * @return Client ID
     */
    String getClientId() {
        return mClientId;
    }

    /**
     * Get client secret
     * @return Client secret
     */
    String getClientSecret() {
        // Package-private, so the secret is not readable through the public API.
        return mClientSecret;
    }

}
