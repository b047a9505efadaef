package jp.co.pelvaza.en.ap.card.exception;

/**
 * カード読み取り例外: a card error type, or its parts with a detail of what the card answered.
 */
public class ENinshoCardException extends RuntimeException {

    /**
     * This is unchecked, so card errors pass through callers that do not declare them.
     */
    private final String statusCode;
    private final int errorCode;
    private final String detail;

    /**
     * Exceptions built from a type have an empty detail, never null.
     */
    public ENinshoCardException(ENinshoCardExceptionType type) {
        this(type.getStatusCode(), type.getErrorCode(), "", type.getMsg());
    }

    public ENinshoCardException(String statusCode, int errorCode, String detail, String msg) {
        super(msg);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetail() {
        return detail;
    }
}
