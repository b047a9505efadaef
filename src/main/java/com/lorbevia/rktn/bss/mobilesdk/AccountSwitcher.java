package com.lorbevia.rktn.bss.mobilesdk;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import jp.co.valvilio.api.rae.engine.model.TokenResult;
import jp.co.valvilio.sdtd.user.AuthException;
import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.LoginService;
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;

/**
 * Switches the logged-in account. start() keeps the current user's credentials and a token of its
 * own for that user, then logs out so that another user can log in; finish() cancels the kept
 * token; rollback() logs the previous user back in and then cancels it.
 */
public final class AccountSwitcher {
    /**
     * One process-wide instance. configure() has to run before start(), since the provider,
     * manager and queue start as null.
     */
    public static final AccountSwitcher INSTANCE = new AccountSwitcher();

    private AuthProviderRAE provider;
    private LoginManager loginManager;
    private RequestQueue queue;

    private String previousUserId;
    private String previousPassword;
    private AuthResponse<TokenResult> previousToken;

    private AccountSwitcher() {
    }

    public static void configure(AuthProviderRAE provider, LoginManager loginManager, RequestQueue queue) {
        INSTANCE.provider = provider;
        INSTANCE.loginManager = loginManager;
        INSTANCE.queue = queue;
    }

    /** Returns the previous user's access token, valid until finish() or rollback(). */
    public synchronized String start() throws VolleyError, AuthException {
        LoginService service = loginManager.getLoginService();
        String userId = service.getUserId();
        // A user who is not logged in is refused before any credentials are kept.
        if (!service.isLoggedIn() || userId == null) {
            throw new AuthException("Not logged in");
        }
        previousUserId = userId;
        previousPassword = loginManager.getAccountService().getPassword(userId);
        // The token is requested before logout, while the old user is still logged in. If the
        // request throws, logout is not reached, but the user id and password are already kept.
        previousToken = provider.requestToken(queue, userId, previousPassword);
        service.logout();
        return previousToken.getToken();
    }

    public synchronized void finish() throws VolleyError {
        cancelPreviousToken();
        previousUserId = null;
        previousPassword = null;
    }

    public synchronized void rollback() throws VolleyError, AuthException {
        if (previousUserId == null) {
            throw new AuthException("No account change in progress");
        }
        loginManager.getLoginService().login(previousUserId, previousPassword);
        // finish() runs only after the login succeeds. If the login throws, the credentials and
        // the token stay, so rollback can be tried again.
        finish();
    }

    private void cancelPreviousToken() throws VolleyError {
        if (previousToken != null) {
            // The field is cleared before the cancel call, so a later finish() does not cancel the
            // same token again.
            AuthResponse<TokenResult> token = previousToken;
            previousToken = null;
            provider.cancelToken(queue, token.getToken(), token.getData());
        }
    }
}
