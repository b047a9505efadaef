package jp.co.valvilio.sdtd.user;

import com.android.volley.VolleyError;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;

/**
 * LoginService is the interface that all login implementations build
 * from. It supports logging in via SSO session or username/password,
 * logging out, and issuing requests through registered auth providers.
 */
public interface LoginService {
    /**
     * Register a (previously-initialized) auth provider. You can register
     * multiple identity providers via this method, provided they have
     * different IDs.
     *
     * @param authProviderId  The ID of the provider to register as.
     * @param authProvider    The provider instance to register.
     */
    void registerAuthProvider(String authProviderId, AuthProvider<?> authProvider);

    /**
     * Returns if the user is currently logged in.
     *
     * @return true if logged in, false otherwise.
     */
    boolean isLoggedIn();

    /**
     * Gets the current userId.
     *
     * @return The user's ID.
     */
    String getUserId();

    /**
     * Given a registered AuthProvider, issue a request using the provider
     * implementation.
     *
     * @param providerName The name of the provider to make requests on.
     * @param <T>          The kind of object that the AuthProvider implementation
     *                     returns.
     * @return An AuthResponse instance encapsulating the results of this request.
     */
    <T> AuthResponse<T> authRequest(String providerName) throws VolleyError, AuthException, BlockingOperationOnMainThreadException;

    /**
     * Log out the currently-logged in user.
     */
    void logout() throws VolleyError, AuthException, BlockingOperationOnMainThreadException;

    /**
     * Login with a new SSO session ID
     * @param sessionId The SSO session ID to use to login with.
     */
    void ssoLogin(String sessionId) throws AuthException, VolleyError, BlockingOperationOnMainThreadException;

    /**
     * Login via username/password.
     *
     * @param username The user to login as.
     * @param password The password of the user to login as.
     * @throws VolleyError
     * @throws AuthException
     * @throws BlockingOperationOnMainThreadException
     */
    void login(String username, String password) throws VolleyError, AuthException, BlockingOperationOnMainThreadException;
}
