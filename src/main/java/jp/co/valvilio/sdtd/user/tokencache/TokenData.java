package jp.co.valvilio.sdtd.user.tokencache;

/**
 * Represents a token that can be cached on the device.
 */
@lombok.Data
@lombok.EqualsAndHashCode(of = {"tokenId", "token"})
public final class TokenData {
    @lombok.NonNull
    private final String tokenId;
    @lombok.NonNull
    private final String token;
    // All three strings are checked for null by Lombok; a null argument throws
    // NullPointerException.
    @lombok.NonNull private final String tokenData;
    // Expiry timestamp in milliseconds, compared against System.currentTimeMillis().
    private final long validUntil;

    /**
     * Constructor with fields.
     *
     * @param tokenId    The token ID.
     * @param token      The token.
     * @param tokenData  The token data in a serialized form.
     * @param validUntil The timestamp of the expiry.
     */
    public TokenData(
        @lombok.NonNull final String tokenId,
        @lombok.NonNull final String token,
        @lombok.NonNull final String tokenData,
        final long validUntil
    ) {
        this.tokenId = tokenId;
        this.token = token;
        this.tokenData = tokenData;
        this.validUntil = validUntil;
    }

    /**
     * Gets whether the token is expired.
     *
     * @return Whether the token is expired.
     */
    public boolean isExpired() {
        // A token counts as expired at the exact instant validUntil is reached, not only after it.
        return System.currentTimeMillis() >= validUntil;
    }

    @Override
    public String toString() {
        // The output includes the raw token and its data, so avoid logging instances.
        return "TokenData{tokenId='" + tokenId + "', token='" + token + "', tokenData='" + tokenData + "', validUntil="
                + validUntil + "}";
    }
}
