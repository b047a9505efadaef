package jp.co.valvilio.sdtd.user.auth;

/**
 * A token from an auth provider: the token string, until when it may be used from the cache (ms
 * since the epoch, 0 = not cached) and the provider's full token model.
 */
public class AuthResponse<T> {
    private final String token;
    /**
     * Milliseconds since the epoch; 0 means the token is not served from the cache.
     */
    private final long validUntil;
    private final T data;

    public AuthResponse(String token, long validUntil, T data) {
        this.token = token;
        this.validUntil = validUntil;
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public T getData() {
        return data;
    }
}
