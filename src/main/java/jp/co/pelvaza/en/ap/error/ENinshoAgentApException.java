package jp.co.pelvaza.en.ap.error;

/**
 * 個人認証代行エラー: wraps one ENinshoAgentApExceptionType.
 */
public class ENinshoAgentApException extends RuntimeException {

    private final ENinshoAgentApExceptionType type;

    /**
     * type must not be null, since its message is read by the super call.
     */
    public ENinshoAgentApException(ENinshoAgentApExceptionType type) {
        super(type.getErrorMessage());
        this.type = type;
    }

    public String getErrorCode() {
        return type.getErrorCode();
    }
}
