package jp.co.valvilio.sdtd.user;

/**
 * Thrown when an operation needs a logged-in user (or stored password) and there is none.
 */
public class NotLoggedInException extends AuthException {
    /**
     * A subclass of AuthException, so handlers catching AuthException also catch this.
     */
    public NotLoggedInException() {
        super("Not logged in");
    }

    public NotLoggedInException(String message) {
        super(message);
    }

    public NotLoggedInException(String message, Throwable cause) {
        super(message, cause);
    }
}
