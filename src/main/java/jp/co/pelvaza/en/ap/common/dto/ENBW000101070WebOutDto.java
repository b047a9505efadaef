/*
 * Holds one response's status code, two key strings and a message as plain String fields, each
 * null until its setter runs. When Gson fills the object, as ConvertLogic.parse does, each JSON
 * key binds to the field of the same name, so renaming a field leaves that value null.
 */
package jp.co.pelvaza.en.ap.common.dto;

/**
 * 外部IFのレスポンス(WEBから)
 */
public class ENBW000101070WebOutDto {

    public ENBW000101070WebOutDto() {
    }

    /** ステータスコード */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** セッションで生成した一意のキー文字列 */
    private String ctd;

    public String getCtd() {
        return ctd;
    }

    public void setCtd(String ctd) {
        this.ctd = ctd;
    }

    /** セッションで生成した一意のキー文字列(件名) */
    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    /** メッセージ */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
