/*
 * Gets, refreshes and cancels access tokens through an engine client, and reads tracking ids and
 * member names with the resulting tokens. Each network call is queued on a Volley RequestQueue,
 * and the calling thread then blocks on a RequestFuture with a fixed timeout. Token results become
 * AuthResponses whose cache expiry comes from the token lifetime minus a configured offset.
 * processAndRethrow maps engine errors to AuthFailureError or to other Volley errors. Instances
 * come only from the Builder, which fills in defaults and checks the required settings before
 * build.
 */
package jp.co.valvilio.sdtd.user.auth;

import android.text.TextUtils;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.valvilio.api.rae.engine.EngineClient;
import jp.co.valvilio.api.rae.engine.EngineException;
import jp.co.valvilio.api.rae.engine.model.GrantType;
import jp.co.valvilio.api.rae.engine.model.SolvedChallenge;
import jp.co.valvilio.api.rae.engine.model.TokenParam;
import jp.co.valvilio.api.rae.engine.model.TokenResult;
import jp.co.valvilio.api.rae.idinformation.IdInformationClient;
import jp.co.valvilio.api.rae.idinformation.model.GetEncryptedEasyIdResult;
import jp.co.valvilio.api.rae.memberinformation.MemberInformationClient;
import jp.co.valvilio.api.rae.memberinformation.MemberInformationException;
import jp.co.valvilio.api.rae.memberinformation.model.GetNameResult;
import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.challenges.Challenge;
import jp.co.valvilio.sdtd.user.internal.Logger;
import jp.co.valvilio.sdtd.user.member.NameInfo;

public class AuthProviderRAE extends AuthProvider<TokenResult> {
    public static final String DOMAIN_PROD_24x7 = "https://24x7.app.valvilio.co.jp";
    public static final String DOMAIN_STG_24x7 = "https://stg.24x7.app.valvilio.co.jp";
    public static final String DOMAIN_PROD_REGULAR = "https://app.valvilio.co.jp";
    public static final String DOMAIN_STG_REGULAR = "https://stg.app.valvilio.co.jp";
    private final Logger logger = new Logger("AuthProviderRAE");
    /**
     * Built once in the constructor from the domain, client id, mall id, service id and scopes,
     * and returned as the token qualifier.
     */
    private final String providerId;
    private final TokenType tokenType;
    private final Set<String> scopes;
    private final String domain;
    private final boolean cacheToken;
    private final boolean useRefresh;
    private final boolean agreeMarketplaceTerms;
    private final long cacheExpireOffsetMs; // amount of time before token expiry
    private final EngineClient engineClient;
    private final MemberInformationClient japanMemberInfoClient;
    private String mallId;
    private String loginRoute;
    private String serviceId;

    /**
     * The engine client and the member-information client share the builder's domain. Scopes are
     * copied into a new set, so changes to the builder's set after build don't reach the provider.
     * build() has already rejected null scopes, so the copy can't fail.
     */
    private AuthProviderRAE(Builder builder) {
        engineClient = EngineClient.builder()
                .clientId(builder.clientId)
                .clientSecret(builder.clientSecret)
                .domain(builder.domain)
                .build();

        japanMemberInfoClient = MemberInformationClient.builder()
                .domain(builder.domain)
                .build();

        tokenType = builder.tokenType;
        scopes = new HashSet<>(builder.scopes);
        domain = builder.domain;
        mallId = builder.mallId;
        loginRoute = builder.loginRoute;
        serviceId = builder.serviceId;
        cacheToken = builder.cacheToken;
        useRefresh = builder.useRefresh;
        agreeMarketplaceTerms = builder.agreeMarketplaceTerms;
        cacheExpireOffsetMs = builder.cacheExpireOffsetMs;
        // Unset optional values are concatenated as the text "null". Example:
        // "domain=D;clientid=C;mallid=null;serviceid=null;scopes=a,b". Scopes appear in the set's
        // iteration order.
        providerId = "domain=" + builder.domain +
                ";clientid=" + builder.clientId +
                ";mallid=" + builder.mallId +
                ";serviceid=" + builder.serviceId +
                ";scopes=" + AuthUtils.scopes2String(builder.scopes);
    }

    /**
     * Presets only the token type. Client id, secret and scopes must still be set before build()
     * succeeds.
     */
    public static Builder createJapanIdProvider() {
        return new Builder().tokenType(TokenType.JAPAN_ID);
    }

    @Override
    public String getTokenQualifier() {
        return providerId;
    }

    @Override
    public AuthResponse<TokenResult> requestToken(
            RequestQueue requestQueue,
            String username,
            String password) throws VolleyError {
        // Every checked failure from the wait lands in processAndRethrow, which always throws, so
        // the later return null is never reached.
        try {
            SolvedChallenge solvedChallenge;
            try {
                // The nested requireNonNull calls turn a missing manager, service or challenge
                // into a NullPointerException. The catch below handles it together with
                // IOException.
                Challenge challenge = Objects.requireNonNull(
                        Objects.requireNonNull(
                                Objects.requireNonNull(LoginManager.getInstance())
                                        .getChallengeService())
                                .challenge());
                String answer = Objects.requireNonNull(challenge.guess());
                solvedChallenge =
                        SolvedChallenge.builder()
                                .pageId(challenge.pageId())
                                .sealedEnvelope(challenge.sealedEnvelope())
                                .guess(answer)
                                .build();
            } catch (IOException | NullPointerException e) {
                // Any failure to get or solve the challenge is logged, and the token request is
                // still sent with a null solved challenge.
                logger.error("Could not retrieve challenge", e);
                solvedChallenge = null;
            }
            // The grant type comes from the provider's TokenType. The mall id, login route and
            // service id are passed as configured and may be null.
            TokenParam tokenParam = TokenParam.builder()
                    .grantType(tokenType.grantType)
                    .username(username)
                    .password(password)
                    .scopes(scopes)
                    .mallId(mallId)
                    .loginRoute(loginRoute)
                    .serviceId(serviceId)
                    .privacyPolicyVersion("20170213")
                    .solvedChallenge(solvedChallenge)
                    .build();

            RequestFuture<TokenResult> future = RequestFuture.newFuture();
            engineClient.token(tokenParam, future, future)
                    .setTag("user__ignoreAuthRequest")
                    .queue(requestQueue);

            // Blocks for up to 10 seconds. A timeout becomes a Volley TimeoutError through the
            // base processAndRethrow.
            TokenResult tokenResult = future.get(10, TimeUnit.SECONDS);
            return toAuthResponse(tokenResult);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            processAndRethrow(e);
            return null;
        }
    }

    @Override
    public void cancelToken(
            RequestQueue requestQueue,
            String accessToken,
            TokenResult token) throws VolleyError {
        // Only failure matters here. The future's Void result is discarded, and errors are mapped
        // by processAndRethrow.
        try {
            RequestFuture<Void> future = RequestFuture.newFuture();
            engineClient.tokenCancel(accessToken, future, future)
                    .setTag("user__ignoreAuthRequest")
                    .queue(requestQueue);
            future.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            processAndRethrow(e);
        }
    }

    @Override
    public AuthResponse<TokenResult> refreshToken(
            RequestQueue requestQueue,
            TokenResult token) throws VolleyError, UnsupportedOperationException {
        // With refresh disabled, this behaves like the base class default and throws
        // UnsupportedOperationException.
        if (!useRefresh) {
            throw new UnsupportedOperationException(getClass() + ".refreshToken() not supported");
        }

        try {
            // A refresh sends only the grant type, the stored refresh token and the same scopes.
            // The mall id, login route and service id are left out.
            TokenParam tokenParam = TokenParam.builder()
                    .grantType(GrantType.REFRESH_TOKEN)
                    .refreshToken(token.getRefreshToken())
                    .scopes(scopes)
                    .build();

            RequestFuture<TokenResult> future = RequestFuture.newFuture();
            engineClient.token(tokenParam, future, future)
                    .setTag("user__ignoreAuthRequest")
                    .queue(requestQueue);

            TokenResult tokenResult = future.get(10, TimeUnit.SECONDS);
            return toAuthResponse(tokenResult);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            processAndRethrow(e);
            return null;
        }
    }

    /**
     * Example: expiresIn 3600 s is 3,600,000 ms; with the default offset of 60,000 ms, the cache
     * expiry is now + 3,540,000 ms. With caching off, the expiry is 0. An offset larger than the
     * token lifetime gives a time already in the past.
     */
    protected AuthResponse<TokenResult> toAuthResponse(TokenResult token) {
        long currTimeMs = System.currentTimeMillis();
        long tokenExpiresInMs = TimeUnit.SECONDS.toMillis(token.getExpiresIn());

        long cacheExpireTimeMs =
                cacheToken ? currTimeMs + tokenExpiresInMs - cacheExpireOffsetMs : 0L;
        return new AuthResponse<>(token.getAccessToken(), cacheExpireTimeMs, token);
    }

    /**
     * toModel and fromModel build the same Gson setup with the AutoParcel adapter factory, so a
     * string written by fromModel reads back with toModel.
     */
    @Override
    public TokenResult toModel(String value) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();
        return gson.fromJson(value, TokenResult.class);
    }

    @Override
    public String fromModel(TokenResult token) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();
        return gson.toJson(token);
    }

    @Override
    protected void processAndRethrow(Exception e) throws VolleyError {
        // The future wraps failures in ExecutionException. Unwrapping first lets the engine error
        // checks below see the real cause.
        if (e instanceof ExecutionException) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                e = (Exception) cause;
            }
        }
        // Three engine errors become AuthFailureError: invalid_request with the exact "required
        // parameter is wrong" message, any invalid_grant, and invalid_client with the exact
        // publish-permission message. Any other engine error, such as invalid_request with a
        // different message, is rethrown unchanged.
        if (e instanceof EngineException) {
            EngineException engExc = (EngineException) e;
            if ("invalid_request".equals(engExc.getErrorCode())
                    && "required parameter is wrong".equals(engExc.getMessage())) {
                throw new AuthFailureError(engExc.getMessage(), e);
            }
            if ("invalid_grant".equals(engExc.getErrorCode())) {
                throw new AuthFailureError(engExc.getMessage(), e);
            }
            if ("invalid_client".equals(engExc.getErrorCode())
                    && "client has no permission to publish token".equals(engExc.getMessage())) {
                throw new AuthFailureError(engExc.getMessage(), e);
            }
            throw engExc;
        }
        // Non-engine errors fall through to the base mapping: timeout to TimeoutError, Volley
        // errors as they are, and anything else wrapped in a VolleyError.
        super.processAndRethrow(e);
    }

    @Override
    public String requestTrackingIdentifierWithToken(RequestQueue requestQueue, String token) {
        // Bad arguments throw IllegalArgumentException right away. Network failures below are
        // logged and return null instead.
        if (requestQueue == null) {
            throw new IllegalArgumentException("RequestQueue is null");
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Token is empty");
        }
        RequestFuture<GetEncryptedEasyIdResult> future = RequestFuture.newFuture();
        // Builds a new client on each call, because the access token is fixed when the client is
        // built.
        IdInformationClient idClient = IdInformationClient.builder()
                .accessToken(token)
                .domain(domain)
                .build();

        // Added straight to the queue, without the tag used on engine requests.
        requestQueue.add(idClient.getEncryptedEasyId(future, future));

        try {
            // Waits up to 10 seconds. A timeout, interruption or request error returns null.
            GetEncryptedEasyIdResult result = future.get(10, TimeUnit.SECONDS);
            return result.getEasyId();
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            logger.error("Could not retrieve tracking identifier", e);
            return null;
        }
    }

    public NameInfo getNameInfo(RequestQueue requestQueue, String token) {
        try {
            // Sets the token on the shared member client, then blocks up to 60 seconds for the
            // name.
            if (japanMemberInfoClient != null) {
                logger.debug("Getting JID name info");
                RequestFuture<GetNameResult> future = RequestFuture.newFuture();
                japanMemberInfoClient.setAccessToken(token);
                japanMemberInfoClient.getName(future, future)
                        .setTag("user__ignoreAuthRequest")
                        .queue(requestQueue);
                GetNameResult nameResult = future.get(60, TimeUnit.SECONDS);
                return new NameInfo(nameResult.getFirstName(), nameResult.getLastName());
            } else {
                return null;
            }
        } catch (InterruptedException | TimeoutException | ExecutionException e) {
            // A MemberInformationException with code "system_error" is treated as "no profile" and
            // logged at info level. Any other failure, including a timeout, whose cause is
            // normally null, is logged as an error. Both paths return null.
            Throwable cause = e.getCause();
            if (cause instanceof MemberInformationException &&
                    ((MemberInformationException) cause).getErrorCode().equals("system_error")) {
                logger.info("No profile available");
            } else {
                logger.error("Could not retrieve name info", e);
            }
            return null;
        }
    }

    /**
     * Maps each token type to the grant type that requestToken sends. JAPAN_ID is the only type
     * and uses the password grant.
     */
    public enum TokenType {
        JAPAN_ID(GrantType.PASSWORD);

        private final GrantType grantType;

        TokenType(GrantType grantType) {
            this.grantType = grantType;
        }
    }

    public static class Builder {
        private String clientId;
        private String clientSecret;
        private String domain;
        private String mallId;
        private String loginRoute;
        private String serviceId;
        private boolean cacheToken;
        private boolean useRefresh;
        private boolean agreeMarketplaceTerms;
        private long cacheExpireOffsetMs;
        private Set<String> scopes;
        private TokenType tokenType;

        {
            tokenType = null;
            domain = DOMAIN_PROD_24x7;
            cacheToken = true;
            useRefresh = true;
            agreeMarketplaceTerms = false;
            cacheExpireOffsetMs = TimeUnit.MINUTES.toMillis(1);
        }

        public Builder agreeMarketplaceTerms(boolean agreeMarketplaceTerms) {
            this.agreeMarketplaceTerms = agreeMarketplaceTerms;
            return this;
        }

        public Builder cacheExpireOffsetMs(long cacheExpireOffsetMs) {
            this.cacheExpireOffsetMs = cacheExpireOffsetMs;
            return this;
        }

        public Builder cacheToken(boolean cacheToken) {
            this.cacheToken = cacheToken;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder loginRoute(String loginRoute) {
            this.loginRoute = loginRoute;
            return this;
        }

        public Builder mallId(String mallId) {
            this.mallId = mallId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder tokenType(TokenType tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public Builder useRefresh(boolean useRefresh) {
            this.useRefresh = useRefresh;
            return this;
        }

        public String clientId() {
            return this.clientId;
        }

        public String clientSecret() {
            return this.clientSecret;
        }

        public Set<String> scopes() {
            return this.scopes;
        }

        public TokenType tokenType() {
            return this.tokenType;
        }

        public String domain() {
            return this.domain;
        }

        public String mallId() {
            return this.mallId;
        }

        public String loginRoute() {
            return this.loginRoute;
        }

        public String serviceId() {
            return this.serviceId;
        }

        public boolean cacheToken() {
            return this.cacheToken;
        }

        public boolean useRefresh() {
            return this.useRefresh;
        }

        public boolean agreeMarketplaceTerms() {
            return this.agreeMarketplaceTerms;
        }

        public long cacheExpireOffsetMs() {
            return this.cacheExpireOffsetMs;
        }

        public Builder client(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * Parses a comma-separated string. Example: "a, b,,c" becomes {a, b, c}.
         */
        public Builder scopes(String scopes) {
            return scopes(AuthUtils.string2Scopes(scopes));
        }

        /**
         * Keeps the caller's set as it is until build, where the provider copies it.
         */
        public Builder scopes(Set<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        /**
         * Overwrites the millisecond offset. Example: 90 seconds becomes 90,000 ms, and whichever
         * offset setter runs last wins.
         */
        public Builder cacheExpiryOffset(int timeInSeconds) {
            cacheExpireOffsetMs = TimeUnit.SECONDS.toMillis(timeInSeconds);
            return this;
        }

        /**
         * Checks the required settings in order, and the first one missing is the one reported.
         * Mall id, login route and service id stay optional.
         */
        public AuthProviderRAE build() {
            if (TextUtils.isEmpty(domain)) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (TextUtils.isEmpty(clientId)) {
                throw new IllegalArgumentException("Client-Id not set");
            }
            if (TextUtils.isEmpty(clientSecret)) {
                throw new IllegalArgumentException("Client-Secret not set");
            }
            if (tokenType == null) {
                throw new IllegalArgumentException("Tokentype not set");
            }
            if (scopes == null) {
                throw new IllegalArgumentException("Scope not set");
            }
            return new AuthProviderRAE(this);
        }
    }
}
