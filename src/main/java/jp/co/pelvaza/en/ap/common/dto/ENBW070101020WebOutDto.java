/*
 * Holds one response as String fields that are null until set, with no checks or conversions. When
 * Gson fills it, as ConvertLogic.parse does, each JSON key binds to the field of the same name.
 * The three spare fields ms1 to ms3 are passed through unchanged, so adding meaning to one later
 * needs no change in this class beyond its accessors.
 */
package jp.co.pelvaza.en.ap.common.dto;

/**
 * 外部IFのレスポンスDTO
 */
public class ENBW070101020WebOutDto {

    public ENBW070101020WebOutDto() {
    }

    /** ステータスコード */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** 特殊記号 */
    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    /** ハッシュ化後の暗号化クレデンシャル */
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

    /** 認定種別(マイナンバー) */
    private String ksm;

    public String getKsm() {
        return ksm;
    }

    public void setKsm(String ksm) {
        this.ksm = ksm;
    }

    /** 空き領域 */
    private String ms1;

    /**
     * Spare field; nothing in this class reads or fills it beyond its getter and setter, and an
     * absent JSON key leaves it null.
     */
    public String getMs1() {
        return ms1;
    }

    public void setMs1(String ms1) {
        this.ms1 = ms1;
    }

    /** 空き領域 */
    private String ms2;

    public String getMs2() {
        return ms2;
    }

    public void setMs2(String ms2) {
        this.ms2 = ms2;
    }

    /** 空き領域 */
    private String ms3;

    public String getMs3() {
        return ms3;
    }

    public void setMs3(String ms3) {
        this.ms3 = ms3;
    }

}
