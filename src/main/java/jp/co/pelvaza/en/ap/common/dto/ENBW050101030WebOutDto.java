/*
 * Carries one response as String fields that stay null until set, with no checks or conversions.
 * Binary and hashed values arrive already Base64-encoded and are stored as text. When Gson fills
 * the object, as ConvertLogic.parse does, each JSON key lands in the field of the same name, so a
 * renamed field silently stays null.
 */
package jp.co.pelvaza.en.ap.common.dto;

/**
 * 外部IFのレスポンスDTO
 */
public class ENBW050101030WebOutDto {

    public ENBW050101030WebOutDto() {
    }

    /** ステータスコード */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** 入力データ ファイル UBX/base64 */
    private String eub;

    public String getEub() {
        return eub;
    }

    public void setEub(String eub) {
        // Stored as the Base64 text it arrives in; nothing here decodes it, so callers must decode
        // it before using the file bytes.
        this.eub = eub;
    }

    /** ランダム文字列を大文字SHA256化した後にBase64化した文字列 */
    private String krs;

    public String getKrs() {
        return krs;
    }

    public void setKrs(String krs) {
        this.krs = krs;
    }

    /** ハッシュ化後の暗号化クレデンシャル */
    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    /** マスターパスワードを大文字SHA256化した後にBase64化した文字列 */
    private String hos;

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    /** メッセージ */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** 暗号化通信許可 */
    private String vtm;

    public String getVtm() {
        return vtm;
    }

    public void setVtm(String vtm) {
        this.vtm = vtm;
    }

}
