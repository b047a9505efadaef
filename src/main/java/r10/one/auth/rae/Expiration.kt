/*
 * Expiry choices for RAE tokens. toString returns the associated value string instead of the
 * constant name.
 */
package r10.one.auth.rae

/**
 * RAE token expiry duration.
 */
public enum class Expiration(private val value: String) {
    ONE_HOUR("1Hour@Access")
    ;

    override fun toString(): String {
        return value
    }
}
