package jp.co.pelvaza.en.ap.error;

/**
 * スマホJPKI(ポータルアプリ)連携エラー種別. The ErrorCode extra of the portal app's result is looked
 * up with getByCode.
 */
public enum ENinshoActivityExceptionType {
    MYNAPO_RECEIVEINTENTERROR(101, "受け取ったデータに誤りがあります。"),
    MYNAPO_ACCESSDENYERROR(102, "アクセスが許可されていません。"),
    MYNAPO_INTENTERROR(103, "呼び出しに誤りがあります。"),
    MYNAPO_RESULTINTENTERROR(104, "処理に失敗しました。"),
    MYNAPO_RESULTINTENTERROR_W(105, "処理が中断されました。"),
    MYNAPOAPP_STARTERROR(201, "アプリを起動できませんでした。"),
    MYNAPOAPP_NOTINSTALLERROR(202, "アプリがインストールされていません。");

    private final int errorCode;
    private final String errorMessage;
    /**
     * Not final on a shared enum constant: a sub code set once stays visible to every later user
     * until set again.
     */
    private String mynapoSubCode;

    ENinshoActivityExceptionType(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Matches the code's plain decimal text, so "0101" or " 101" miss. Unknown codes and null give
     * null.
     */
    public static ENinshoActivityExceptionType getByCode(String code) {
        for (ENinshoActivityExceptionType type : values()) {
            if (String.valueOf(type.errorCode).equals(code)) {
                return type;
            }
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMynapoSubCode() {
        return mynapoSubCode;
    }

    public void setMynapoSubCode(String mynapoSubCode) {
        this.mynapoSubCode = mynapoSubCode;
    }
}
