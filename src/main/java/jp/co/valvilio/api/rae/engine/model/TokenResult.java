package jp.co.valvilio.api.rae.engine.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of engine/token.
 */
public final class TokenResult {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Gson fills these from the JSON names above; a missing expires_in leaves this primitive at 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
