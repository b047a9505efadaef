package r10.one.auth.fetchers

/**
 * What a token is meant for, which decides where it is sent.
 */
public enum class TokenPurpose {
    /** Sent to a resource server as its access token. */
    ACCESS,

    /** Exchanged at a token endpoint for another token. */
    EXCHANGE,
}
