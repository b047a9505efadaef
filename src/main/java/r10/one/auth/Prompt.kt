package r10.one.auth

/**
 * Used to specify whether the authorization server prompts the end-user for reauthentication and consent.
 */
enum class Prompt(private val value: String) {
    /**
     * Prompts the end-user for reauthentication.
     */
    LOGIN("login"),

    /**
     * Prompts the end-user for consent before returning information about the authentication event to the client.
     */
    CONSENT("consent"),

    /**
     * Requests the user to select an account.
     */
    SELECT_ACCOUNT("select_account"),

    /**
     * Prevents presenting any UI to the end-user.
     */
    NONE("none");

    /**
     * Returns the wire value, e.g. SELECT_ACCOUNT gives "select_account", not the constant name.
     */
    override fun toString(): String {
        return value
    }
}
