package jp.co.valvilio.api.rae.engine.model;

/**
 * OAuth grant types of the engine token endpoint, with the value sent as grant_type.
 */
public enum GrantType {
    /**
     * The string after each constant is what goes on the wire as grant_type; the enum names
     * themselves are never sent.
     */
    PASSWORD("password"),
    REFRESH_TOKEN("refresh_token"),
    AUTHORIZATION_CODE("authorization_code"),
    CLIENT_CREDENTIALS("client_credentials"),
    GLOBAL_ID("global_id");

    private final String value;

    GrantType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
