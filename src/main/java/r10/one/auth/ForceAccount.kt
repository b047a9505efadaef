package r10.one.auth

/**
 * The set of mobile aliases which can be rendered during an OAuth flow.
 */
public enum class ForceAccount(private val value: String) {

    /**
     * Will attempt to get a valid account from the mobile phone and signal that information to
     * callback application.
     */
    ALWAYS("always"),

    /**
     * Will never attempt to obtain information to mobile phone account.
     */
    NEVER("never");

    /**
     * Returns the string representing this option.
     *
     * @return The [ForceAccount.name] of the enum in lowercase.
     */
    override fun toString(): String = value
}
