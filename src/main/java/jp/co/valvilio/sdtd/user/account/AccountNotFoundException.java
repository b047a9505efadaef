package jp.co.valvilio.sdtd.user.account;

import jp.co.valvilio.sdtd.user.AuthException;

/**
 * Thrown when no stored account matches the user id.
 */
public class AccountNotFoundException extends AuthException {
    /**
     * A subclass of AuthException, so handlers catching AuthException also catch this.
     */
    public AccountNotFoundException(String message) {
        super(message);
    }
}
