package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.api.rae.idinformation.model.GetEncryptedEasyIdResult;
import jp.co.valvilio.api.rae.idinformation.model.GetOpenIdResult;
import jp.co.valvilio.api.rae.idinformation.model.GetRaResult;

/**
 * IdInformation client
 */
public class IdInformationClient {

    /**
     * Domain endpoint (REGULAR)
     */
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://app.vendor.example";
    /**
     * Domain endpoint (24x7)
     */
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.vendor.example";
    /**
     * Domain endpoint (REGULAR) for testing
     */
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.app.vendor.example";
    /**
     * Domain endpoint (24x7) for testing
     */
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.vendor.example";

    /**
     * The trailing date segment is part of the API path, and each endpoint pins its own date.
     */
    static final String PATH_IDINFORMATIN_GET_OPENID =
            "engine/api/IdInformation/GetOpenID/20110601";
    static final String PATH_IDINFORMATIN_GET_RA =
            "engine/api/IdInformation/GetRa/20110601";
    static final String PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID =
            "engine/api/IdInformation/GetEncryptedEasyId/20140617";

    private final String mDomain;
    /**
     * Not final, because setAccessToken can replace the token after the client is built.
     */
    private String mAccessToken;

    /**
     * Builder for creating {@link IdInformationClient}
     */
    public static class Builder {

        /**
         * Defaults to the production 24x7 endpoint when domain() is not called.
         */
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private String mAccessToken = null;

        private Builder() {
        }

        /**
         * Set target domain
         * @param domain Domain
         * @return IdInformationClient builder
         */
        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        /**
         * Set accessToken
         * @param accessToken (OAuth2 RA access token). This is optional.
         * @return IdInformationClient builder
         */
        public Builder accessToken(String accessToken) {
            // Optional: build() does not check it, so a client may be built with no token and be
            // given one later.
            mAccessToken = accessToken;
            return this;
        }

        /**
         * Build IdInformationClient
         * @return IdInformationClient instance
         */
        public IdInformationClient build() {
            // Only the domain is required. It fails here only when explicitly set to null, since
            // it has a default.
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new IdInformationClient(this);
        }
    }

    /**
     * Get IdInformationClient builder
     * @return IdInformation builder
     */
    public static Builder builder() {
        return new Builder();
    }

    private IdInformationClient(Builder builder) {
        mDomain = builder.mDomain;
        mAccessToken = builder.mAccessToken;
    }

    /**
     * set accessToken.
     * @param accessToken accessToken
     */
    public void setAccessToken(String accessToken) {
        // Requests built after this call read the new token through getAccessToken(). Whether
        // requests built earlier see it depends on when they read it.
        mAccessToken = accessToken;
    }

    /**
     * Get Encrypted EasyId.
     * @param responseListener Response listener.
     *                             On success, called with {@link GetEncryptedEasyIdResult}
     * @param errorListener  Error listener.
     * @return Request object
     */
    public BaseRequest<GetEncryptedEasyIdResult> getEncryptedEasyId(
            Response.Listener<GetEncryptedEasyIdResult> responseListener,
            Response.ErrorListener errorListener) {
        // Returns an unsent request; the caller must queue it.
        return new GetEncryptedEasyIdRequest(this, responseListener, errorListener);
    }

    /**
     * Get OpenId.
     * @param responseListener Response listener.
     *                             On success, called with {@link GetOpenIdResult}
     * @param errorListener  Error listener.
     * @return Request object
     */
    public BaseRequest<GetOpenIdResult> getOpenId(
            Response.Listener<GetOpenIdResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetOpenIdRequest(this, responseListener, errorListener);
    }

    /**
     * Get Ra.
     * @param responseListener Response listener.
     *                             On success, called with {@link GetRaResult}
     * @param errorListener  Error listener.
     * @return Request object
     */
    public BaseRequest<GetRaResult> getRa(Response.Listener<GetRaResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetRaRequest(this, responseListener, errorListener);
    }

    /**
     * Get domain.
     * @return  Domain
     */
    String getDomain() {
        return mDomain;
    }

    /**
     * get accessToken.
     * @return  accessToken
     */
    String getAccessToken() {
        // Package-private so the request classes can read the token. It may be null if none was
        // set.
        return mAccessToken;
    }
}
