package jp.co.valvilio.sdtd.user.auth;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Generic authentication provider class. This component is responsible for doing the actual work
 * of fetching an access token.
 *
 * @param <T> the underlying token implementation
 */
public abstract class AuthProvider<T> {
    /**
     * Returns a qualifier for the token. This qualifier should be unique, and should not change
     * across time.
     *
     * @return a qualifier
     */
    public abstract String getTokenQualifier();

    /**
     * Request an authentication token from the provider.
     *
     * @param requestQueue a request queue
     * @param username     the user
     * @param password     the password
     * @return an authentication token
     * @throws VolleyError if anything goes wrong
     */
    public abstract AuthResponse<T> requestToken(
            RequestQueue requestQueue,
            String username,
            String password) throws VolleyError;

    /**
     * Cancel an already obtained token
     *
     * @param requestQueue a request queue
     * @param accessToken  the access token
     * @param token        the token to cancel
     * @throws VolleyError if anything goes wrong
     */
    public void cancelToken(
            RequestQueue requestQueue,
            String accessToken,
            T token) throws VolleyError, UnsupportedOperationException {
        // Subclasses that support cancelling must override this method, or callers get
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(getClass() + ".cancelToken() not supported");
    }

    /**
     * Refresh an existing refresh token
     *
     * @param requestQueue a request queue
     * @param token        the token to refresh
     * @return an authentication token
     * @throws VolleyError if anything goes wrong
     */
    public AuthResponse<T> refreshToken(
            RequestQueue requestQueue,
            T token) throws VolleyError, UnsupportedOperationException {
        // Callers can catch UnsupportedOperationException to fall back to a full requestToken.
        throw new UnsupportedOperationException(getClass() + ".refreshToken() not supported");
    }

    /**
     * Request a tracking identifier, based on a valid access token.
     *
     * @param requestQueue a request queue
     * @param token        access token
     * @return tracking identifier, or null if something went wrong, or tracking identifier is unsupported.
     */
    public abstract String requestTrackingIdentifierWithToken(
            RequestQueue requestQueue,
            String token);

    /**
     * Converts the provided string to a token.
     *
     * @param value example: a JSON string.
     * @return a token
     */
    public abstract T toModel(String value);

    /**
     * Converts the provided token to a string.
     *
     * @param token a token
     * @return example: a JSON string
     */
    public abstract String fromModel(T token);

    /**
     * Turns any failure from a blocking request into a VolleyError, so callers deal with only one
     * checked error type.
     */
    protected void processAndRethrow(Exception e) throws VolleyError {
        if (e instanceof TimeoutException) {
            // A future timeout becomes Volley's TimeoutError, so it is treated the same as a
            // network timeout.
            throw new TimeoutError();
        }
        if (e instanceof VolleyError) {
            throw (VolleyError) e;
        }
        // Futures wrap the listener's error in ExecutionException, so the Volley cause is
        // unwrapped and rethrown as is.
        if (e instanceof ExecutionException) {
            Throwable cause = e.getCause();
            if (cause instanceof VolleyError) {
                throw (VolleyError) cause;
            }
        }
        // Anything else, including an interrupt, is wrapped and keeps its message and cause.
        throw new VolleyError(e.getMessage(), e);
    }
}
