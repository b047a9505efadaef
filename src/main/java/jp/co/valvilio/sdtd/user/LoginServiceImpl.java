/*
 * Coordinates user sign-in: a registered auth provider exchanges credentials for a token, the
 * account service and the login state store record the user, and the token cache holds issued
 * tokens per auth type and user. login and ssoLogin run the same sequence and differ only in where
 * the password comes from. The sequence is: request a token, log out any other stored user, mark
 * the new user logged in, cache the token, broadcast events, then load name info. authRequest
 * later serves tokens, trying a cached unexpired token first, then a refresh, then a fresh request
 * with the stored password, and it forces logout when that last step fails. logout cancels each
 * cached token whose auth type has a registered provider, then clears the cache.
 */
package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.valvilio.sdtd.user.account.AccountNotFoundException;
import jp.co.valvilio.sdtd.user.account.AccountService;
import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.internal.Analytics;
import jp.co.valvilio.sdtd.user.internal.Logger;
import jp.co.valvilio.sdtd.user.member.NameInfo;
import jp.co.valvilio.sdtd.user.tokencache.TokenCache;
import jp.co.valvilio.sdtd.user.tokencache.TokenData;

final class LoginServiceImpl implements LoginService {

    private final Logger logger = new Logger("Login");

    private Context context;
    private RequestQueue queue;
    private AccountService accountService;
    private TokenCache tokenCache;
    private LoginStateService stateService;

    /**
     * Keyed by auth type in registration order; the LinkedHashMap ordering makes the first
     * registered provider the default used by login and ssoLogin.
     */
    private Map<String, AuthProvider<?>> authProvider = new LinkedHashMap<>();

    LoginServiceImpl(Context context, RequestQueue queue, AccountService as, TokenCache tkc) {
        // Login state defaults to the shared-preferences store backed by the given context.
        this(context, queue, as, tkc, new LoginStateServicePrefs(context));
    }

    LoginServiceImpl(Context context, RequestQueue queue, AccountService as, TokenCache tkc, LoginStateService stateService) {
        this.context = context;
        this.queue = queue;
        this.accountService = as;
        this.tokenCache = tkc;
        this.stateService = stateService;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void login(String userId, final String password) throws VolleyError, AuthException {
        // The provider call below blocks on the network, so this throws on the main thread unless
        // LoginUtils.disableUiThreadCheck was called.
        LoginUtils.checkNonUiThread();
        // A null user id, or one containing a space, is rejected with AuthException
        // "invalid_username" before any network call.
        checkValidUserId(userId);
        Objects.requireNonNull(password);

        // Uses the first registered provider; with none registered this throws
        // IllegalArgumentException.
        String authType = getDefaultAuthType();
        AuthProvider authProvider = getAuthProvider(authType);

        try {
            logger.debug("#login(userId:", userId, ") with authType:", authType);
            logger.debug("Requesting token for auth type:", authType, "auth provider:", authProvider.getClass().getSimpleName());
            // The token is requested before any local state changes, so if this throws, the
            // previous user's state and cached tokens are left as they were.
            AuthResponse authResponse = authProvider.requestToken(queue, userId, password);

            // Any stored id that differs, including none stored (null), triggers logout, which
            // cancels and clears all cached tokens. The logout broadcasts are sent only if the
            // state said logged in.
            if (!userId.equals(stateService.getUserId())) {
                logger.debug("Different user already logged in → perform logout");
                logout();
            }

            // The password is handed to the account service here; ssoLogin passes null instead.
            accountService.login(userId, password);

            stateService.setUserId(userId);
            stateService.setLoggedIn(true);

            // If a still-valid token with the same id is cached, it is cancelled before being
            // replaced.
            storeAuthResponseToken(authType, authProvider, userId, authResponse);

            // A null or empty identifier suppresses the local broadcast below.
            String easyId = authProvider.requestTrackingIdentifierWithToken(queue, authResponse.getToken());
            if (!TextUtils.isEmpty(easyId)) {
                sendLocalBroadcast("com.valvilio.esd.sdk.events.user.easyid", easyId, "easyid");
            }

            // The local event's loginMethod extra is "password" here and "one_tap_login" in
            // ssoLogin, while the package broadcast carries the user id.
            sendLocalBroadcast("com.valvilio.esd.sdk.events.user.login", "password", "loginMethod");
            sendBroadcast("jp.co.valvilio.sdtd.user.APP_LOGIN", userId);

            // Runs after state and cache are updated, so an AuthException here reaches the catch
            // below with the user already marked logged in.
            updateAccountInformation(authProvider, authResponse);

        } catch (VolleyError | AuthException | RuntimeException e) {
            // Each failure is reported with the "password_login" tag and rethrown unchanged.
            Analytics.trackUnsuccessfulLogin(context, "password_login", e);
            logger.error("Login failed", e);
            throw e;
        }

    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void ssoLogin(String userId) throws AuthException, VolleyError {
        LoginUtils.checkNonUiThread();
        checkValidUserId(userId);
        String authType = getDefaultAuthType();
        AuthProvider authProvider = getAuthProvider(authType);

        try {
            logger.debug("#ssoLogin(userId:", userId, ")");

            // Reads the password kept from an earlier login; null is reported as
            // NotLoggedInException before any network call.
            String password = accountService.getPassword(userId);
            if (password == null) {
                logger.error("Password not set → unable to login automatically");
                throw new NotLoggedInException("No password stored for this account");
            }

            logger.debug("Requesting token for auth type:", authType, ", auth provider:", authProvider.getClass().getSimpleName());
            AuthResponse authResponse = authProvider.requestToken(queue, userId, password);

            if (!userId.equals(stateService.getUserId())) {
                logger.debug("Different user already logged in → perform logout");
                logout();
            }

            // Passes null rather than the password, unlike login.
            accountService.login(userId, null);

            stateService.setUserId(userId);
            stateService.setLoggedIn(true);

            storeAuthResponseToken(authType, authProvider, userId, authResponse);

            String easyId = authProvider.requestTrackingIdentifierWithToken(queue, authResponse.getToken());
            if (!TextUtils.isEmpty(easyId)) {
                sendLocalBroadcast("com.valvilio.esd.sdk.events.user.easyid", easyId, "easyid");
            }

            sendLocalBroadcast("com.valvilio.esd.sdk.events.user.login", "one_tap_login", "loginMethod");
            sendBroadcast("jp.co.valvilio.sdtd.user.APP_LOGIN", userId);

            updateAccountInformation(authProvider, authResponse);

        } catch (VolleyError | AuthException | RuntimeException e) {
            // Same reporting as login, tagged "sso_login".
            Analytics.trackUnsuccessfulLogin(context, "sso_login", e);
            logger.error("SSO login failed", e);
            throw e;
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void logout() throws AuthException {
        LoginUtils.checkNonUiThread();
        try {

            logger.debug("#logout(removeAccount:", false, ")");
            // Read before the state changes, so the account service and broadcasts receive the
            // user that was logged in; the stored id itself is kept.
            String userId = getUserId();

            // Cancellation must come first, while the cache can still list the tokens. This runs
            // even when the state says logged out, so stale tokens are emptied too.
            cancelTokens(tokenCache.getAllTokens());
            tokenCache.clearCache();

            // Guards the broadcasts, so a second logout in a row sends no further events.
            if (stateService.isLoggedIn()) {
                stateService.setLoggedIn(false);
                accountService.logout(userId);
                sendLocalBroadcast("com.valvilio.esd.sdk.events.user.logout", "single", "logoutMethod");
                sendBroadcast("jp.co.valvilio.sdtd.user.APP_LOGOUT", userId);
            }

        } catch (AuthException | RuntimeException e) {
            logger.error("logout failed", e);
            throw e;
        }
    }

    /** {@inheritDoc} */
    @Override
    public <T> AuthResponse<T> authRequest(String authType) throws VolleyError, AuthException {
        // Not synchronized on the service; serialization happens per provider inside.
        LoginUtils.checkNonUiThread();
        Objects.requireNonNull(authType);
        AuthResponse<T> response = null;
        boolean usedCachedToken = false;
        boolean usedPassword = false;

        // Compact trace of the steps reached, sent to analytics only on relogin or failure. For
        // auth type "x" with no cached token, a password relogin yields "[x]....<>{!}[+]". An
        // expired token that fails to refresh yields "[x]....<!>{!}[+]". A cache hit builds
        // "[x]....<=>{}[]".
        StringBuilder clog = new StringBuilder();
        clog.append('[');
        try {
            logger.debug("#authRequest(authType:", authType, ")");
            clog.append(authType);
            clog.append(']');

            requireLogin();
            clog.append('.');

            String userId = requireUserId();
            clog.append('.');

            AuthProvider<T> authProvider = this.getAuthProvider(authType);
            clog.append('.');
            // Lookup, refresh and request are serialized per provider. A concurrent caller for the
            // same provider then finds the token the first caller just stored instead of
            // requesting its own.
            synchronized (authProvider) {

                // Has the form "authType/qualifier/userId", the same form storeAuthResponseToken
                // writes.
                String tokenId = LoginUtils.getTokenId(authType, authProvider, userId);
                clog.append('.');
                TokenData tokenData = tokenCache.getToken(tokenId);
                clog.append('<');
                if (tokenData != null) {
                    logger.debug("Got cached token, id:", tokenId);
                    if (!tokenData.isExpired()) {
                        clog.append('=');
                        response = LoginUtils.toAuthResponse(tokenData, authProvider);
                        usedCachedToken = true;
                    } else {
                        clog.append('!');
                        logger.debug("Token expired → refresh");
                        tokenCache.removeToken(tokenData.getTokenId()); //Remove the token as its expired and we don't want to cancel it.
                        // refreshToken returns null when refresh is unsupported or fails, which
                        // falls through to the password path below.
                        response = refreshToken(tokenData, authProvider);
                    }
                }
                clog.append('>');

                clog.append('{');
                // Reached with no cached token, or with an expired one that could not be
                // refreshed.
                if (response == null) {

                    clog.append('!');

                    try {
                        logger.debug("Require password for token request");
                        String password = accountService.getPassword(userId);
                        if (password == null) {
                            logger.error("Password not set or unable to retrieve password");
                            throw new NotLoggedInException("Password not set or unable to retrieve password.");
                        }
                        response = authProvider.requestToken(queue, userId, password);
                        usedPassword = true;
                    } catch (AuthFailureError | NotLoggedInException | AccountNotFoundException  e) {
                        // we were unable to get a token using the stored password -> force logout
                        clog.append('x');
                        logger.error("Authentication error during token request -> force logout");
                        Analytics.trackUnsuccessfulLogin(context, "auth_request", e);
                        // Only these three exception types force logout; other VolleyErrors
                        // propagate to the outer catch and leave the user logged in.
                        logout();
                        throw new NotLoggedInException("Forced logout caused by re-authentication error", e);
                    }
                }
                clog.append('}');

                clog.append('[');
                // Refreshed and newly requested tokens are written back; a cache hit is already
                // stored.
                if (!usedCachedToken) {
                    clog.append('+');
                    storeAuthResponseToken(authType, authProvider, userId, response);
                }
                clog.append(']');

                // A password relogin is reported even on success, together with the trace.
                if (usedPassword) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("clog", clog.toString());
                    Analytics.trackSadParrot(context, "authRequest did relogin", data, null);
                }

                return response;
            }

        } catch (VolleyError | AuthException | RuntimeException e) {
            // Every failure, including the forced-logout NotLoggedInException, is reported with
            // the trace so far and rethrown.
            logger.error("#authRequest() failed", e);
            HashMap<String, Object> data = new HashMap<>();
            data.put("clog", clog.toString());
            Analytics.trackSadParrot(context, "authRequest failed", data, e);
            throw e;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLoggedIn() {
        return this.stateService.isLoggedIn();
    }

    /** {@inheritDoc} */
    @Override
    public String getUserId() {
        return this.stateService.getUserId();
    }

    /** {@inheritDoc} */
    @Override
    public void registerAuthProvider(String authType, AuthProvider<?> authProvider) {
        // The auth type must be non-empty and free of '/', since it becomes the first segment of
        // token ids that are later split on '/'. Re-registering a type replaces its provider but
        // keeps its original position, so the default does not change.
        if (!LoginUtils.isValidAuthType(authType)) {
            throw new IllegalArgumentException("Invalid format of authType");
        }
        logger.debug("#registerAuthProvider(authType:", authType, ", authProvider:", authProvider.getClass().getSimpleName(), ")");
        this.authProvider.put(authType, authProvider);
    }

    /**
     * Store the response from an {@link #authRequest(String)} or login in the cache, unless it is already expired.
     * If a valid token with the same id already exists, that token is canceled.
     */
    private synchronized <T> void storeAuthResponseToken(String authType, AuthProvider<T> authProvider,
                                                         String userId, AuthResponse<T> response) {
        // Uses the same id format authRequest looks up, so the stored token is found there later.
        String tokenId = LoginUtils.getTokenId(authType, authProvider, userId);
        TokenData tokenData = LoginUtils.toTokenData(tokenId, response, authProvider);

        // An already expired response is dropped without touching any existing token under that
        // id.
        if (!tokenData.isExpired()) {
            TokenData existingToken = tokenCache.getToken(tokenId);
            if (existingToken != null && !existingToken.isExpired()) {
                logger.debug("Found old token → cancel");
                // Only an unexpired existing token is cancelled; an expired one is simply
                // overwritten.
                cancelToken(existingToken, authProvider);
            }

            logger.debug("Store new token with id:", tokenId);
            tokenCache.setToken(tokenData);
        }
    }

    private <T> AuthResponse<T> refreshToken(TokenData tokenData, AuthProvider<T> authProvider) {
        logger.debug("Refresh token, id=%s", tokenData.getTokenId());
        // Returns null rather than throwing on any failure, including providers that do not
        // support refresh; authRequest treats null as the signal to fall back to the stored
        // password.
        try {
            T token = authProvider.toModel(tokenData.getTokenData());
            return authProvider.refreshToken(queue, token);
        } catch (UnsupportedOperationException e) {
            logger.debug("Refresh not supported");
            return null; //Refresh token not supported by auth provider.
        } catch (Exception e) {
            logger.error("Error while refreshing token", e);
            return null; //Token could not be refreshed. The caller must get a new token from the authentication provider.
        }
    }

    private void cancelTokens(List<TokenData> tokens) {
        logger.debug("#cancelTokens()");
        for (TokenData token : tokens) {
            // For example, "a/q/u" yields "a".
            String authType = LoginUtils.getAuthTypeFromTokenId(token.getTokenId());
            // Tokens whose auth type has no registered provider are skipped rather than cancelled;
            // logout still clears them from the cache.
            if (!isAuthProvider(authType)) {
                continue;
            }
            cancelToken(token, getAuthProvider(authType));
        }
    }

    private <T> void cancelToken(TokenData tokenData, AuthProvider<T> authProvider) {
        logger.debug("cancelToken(tokenId:", tokenData.getTokenId(), ")");
        // Failures are logged and swallowed, so logout and token replacement continue past a token
        // that cannot be cancelled.
        try {
            T token = authProvider.toModel(tokenData.getTokenData());
            authProvider.cancelToken(queue, tokenData.getToken(), token);
        } catch (UnsupportedOperationException e) {
            logger.debug("Cancel not supported");
            //Cancel token not supported by the auth provider.
        } catch (Exception e) {
            logger.error("Error while cancelling token", e);
            //The token cannot be revoked, but no need to interrupt the caller because of this.
        }
    }

    private boolean isAuthProvider(String authType) {
        return authProvider.containsKey(authType);
    }

    @SuppressWarnings("unchecked")
    private <T> AuthProvider<T> getAuthProvider(String authType) {
        if (!authProvider.containsKey(authType)) {
            throw new IllegalArgumentException(String.format("No authentication provider defined for authType '%s'. Forgot to call LoginService.registerAuthProvider()?", authType));
        }

        return (AuthProvider<T>) authProvider.get(authType);
    }

    private String getDefaultAuthType() {
        if (authProvider.isEmpty()) {
            throw new IllegalArgumentException("No authentication provider defined. Forgot to call LoginService.registerAuthProvider()?");
        }
        // The first key in insertion order, i.e. the earliest registered auth type.
        return authProvider.keySet().iterator().next();
    }

    private synchronized String requireUserId() throws NotLoggedInException {
        // A null id means no user was ever stored.
        if (this.stateService.getUserId() == null) {
            throw new NotLoggedInException();
        }
        return this.stateService.getUserId();
    }

    private synchronized void requireLogin() throws NotLoggedInException {
        if (!this.stateService.isLoggedIn()) {
            throw new NotLoggedInException();
        }
    }

    private void sendBroadcast(String action, String userId) {
        String packageName = this.context.getPackageName();
        // setPackage limits delivery to this app's own package; receivers read the user id from
        // the "userId" extra.
        Intent intent = new Intent(action, Uri.parse("package://" + packageName));
        intent.setPackage(packageName);
        intent.putExtra("userId", userId);
        this.context.sendBroadcast(intent);
    }

    private void sendLocalBroadcast(String event, String param, String paramKey) {
        Intent intent = new Intent(event);
        intent.putExtra(paramKey, param);
        // Delivered in-process through LocalBroadcastManager; the value goes under the given extra
        // key.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private <T> void updateAccountInformation(AuthProvider<T> authProvider, AuthResponse<T> authResponse) throws AuthException {
        logger.debug("Load user profile info and store to account");

        NameInfo nameInfo = null;
        // Only AuthProviderRAE supplies name info; for any other provider nothing is written to
        // the account.
        if (authProvider instanceof AuthProviderRAE) {
            nameInfo = ((AuthProviderRAE) authProvider).getNameInfo(queue, authResponse.getToken());
        }

        if (nameInfo != null) {
            HashMap<String, String> accountProperties = new HashMap<>();
            accountProperties.put("_firstName", nameInfo.getFirstName());
            accountProperties.put("_lastName", nameInfo.getLastName());

            // getUserId returns the id the login methods stored just before, so the names land on
            // the newly logged-in account.
            this.accountService.setInfo(getUserId(), accountProperties);
        }
    }

    private void checkValidUserId(String userId) throws AuthException {
        // Finds a space anywhere in the id; an empty id passes this check.
        if (userId == null || TextUtils.indexOf(userId, ' ') != -1) {
            throw new AuthException("invalid_username");
        }
    }

}
