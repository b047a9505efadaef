package jp.co.pelvaza.en.ap.error;

/**
 * スマホJPKI(ポータルアプリ)連携例外.
 */
public class ENinshoActivityException extends RuntimeException {

    private final ENinshoActivityExceptionType type;

    /**
     * type must not be null, since its message is read by the super call.
     */
    public ENinshoActivityException(ENinshoActivityExceptionType type) {
        super(type.getErrorMessage());
        this.type = type;
    }

    public ENinshoActivityExceptionType getType() {
        return type;
    }

    public int getErrorCode() {
        return type.getErrorCode();
    }
}
