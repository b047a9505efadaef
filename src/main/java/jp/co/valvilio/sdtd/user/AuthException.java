package jp.co.valvilio.sdtd.user;

/**
 * An authentication failure of the user SDK (bad user id, no stored credentials, not logged in).
 */
public class AuthException extends Exception {
    /**
     * Checked, so callers must handle or declare authentication failures.
     */
    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
